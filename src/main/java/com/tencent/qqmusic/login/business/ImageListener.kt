package com.tencent.qqmusic.login.business

/** Listener slot for the account's avatar image; no member is called yet. */
interface ImageListener
