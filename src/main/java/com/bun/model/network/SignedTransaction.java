package com.bun.model.network;

/** A transaction skeleton handed in for sending (ChainService.sendTransaction logs it). */
public class SignedTransaction {
    private String skeleton;

    public String getSkeleton() {
        return skeleton;
    }
}
