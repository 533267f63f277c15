package com.bun.model.network.token;

/** An ERC-20 token; only its type is used (SendERC20TokenViewModelFactory). */
public class ERCToken {
}
