/*
 * Application start-up: keeps the one instance for static access, sets up skins, then sets up
 * ARouter and adds the reader route by hand. initRouter first registers the library's own route
 * classes through reflection. It then initialises ARouter and adds a route group.
 */
package com.lanlatra.basic.app

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.modules.reader.ReadActivity
import com.lanlatra.novel.skin.skin2.SkinInitializer

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first so that getInstance works during the calls below; calling getInstance before
        // onCreate throws, because the field is lateinit.
        instance = this
        SkinInitializer.init(this)
        initRouter()
    }

    /**
     * Registers arouter-api's own route groups the way its build plugin does, then adds this
     * app's own routes.
     */
    private fun initRouter() {
        // The method is reached with getDeclaredMethod and isAccessible because it is not public;
        // invoke gets null because it is static.
        LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java).run {
            isAccessible = true
            invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi")
            invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi")
        }
        ARouter.init(this)
        ARouter.getInstance().addRouteGroup(object : IRouteGroup {
            override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
                // Maps /reader/detail to ReadActivity in the group named reader, so a Postcard
                // built for that path opens it.
                atlas["/reader/detail"] = RouteMeta.build(
                    RouteType.ACTIVITY, ReadActivity::class.java, "/reader/detail", "reader", null, -1, Int.MIN_VALUE
                )
            }
        })
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
