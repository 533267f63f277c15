package com.bun.model.local;

/** The outcome of an outgoing payment; only its type is used (NonNullPaymentResultFilter). */
public class OutgoingPaymentResult {
}
