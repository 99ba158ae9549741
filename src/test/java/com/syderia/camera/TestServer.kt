/*
 * Starts the server once, on the first read of server, and points the remote layer at it through a
 * system property.
 */
package com.syderia.camera

import app.remote.api.ServerConfig
import standin.server.AppServer

/** One server stand-in for the whole run: the remote layer keeps its services, and their base URL, per process. */
object TestServer {
    val server: AppServer by lazy {
        AppServer(AppServer.DEFAULT_HOME).start(0).also { System.setProperty(ServerConfig.PROPERTY, it.url()) }
    }
}
