/*
 * Finds and caches one implementation per service interface through ServiceLoader.
 */
package com.lanlatra.basic.component

import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap

private val services = ConcurrentHashMap<Class<*>, Any>()

/**
 * The implementation registered for a service interface (a class marked @ServicesImpl and listed
 * in META-INF/services), one instance each; null when none is registered.
 */
fun <T> getService(service: Class<T>): T? {
    services[service]?.let { return service.cast(it) }
    // Loads with the interface's own class loader and takes the first provider; a miss is not
    // cached, so it is looked up again on the next call.
    val impl = ServiceLoader.load(service, service.classLoader).firstOrNull() ?: return null
    // getOrPut on a ConcurrentMap stores only the first instance, so racing callers all get the
    // same one.
    return service.cast(services.getOrPut(service) { impl as Any })
}
