// Stand-in for cn.fxlcy.component's @ServicesImpl: marks the implementation of a service interface;
// the implementation is listed in META-INF/services so that getService finds it.
package cn.fxlcy.component.services.annotation

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
annotation class ServicesImpl(val value: KClass<*>)
