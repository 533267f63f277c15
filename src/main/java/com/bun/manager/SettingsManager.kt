package com.bun.manager

/** Settings and contract configuration, handed out by BaseApplication.getContractManager(). */
class SettingsManager
