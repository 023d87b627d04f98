package com.tencent.blackkey.backend.frameworks.network

/** The network layer as its config and request adapter see it when it starts them (NetworkManager). */
interface Net
