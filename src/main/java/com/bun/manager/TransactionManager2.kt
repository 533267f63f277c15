package com.bun.manager

/** Account transactions, handed out by BaseApplication.getAccountManager(). */
class TransactionManager2
