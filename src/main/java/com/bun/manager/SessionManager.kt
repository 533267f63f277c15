package com.bun.manager

/** The wallet session, handed out by BaseApplication.getWalletManager(). */
class SessionManager
