package com.bun.model.network.token;

/** A token; only its type is used (ViewTokenViewModelFactory). */
public class Token {
}
