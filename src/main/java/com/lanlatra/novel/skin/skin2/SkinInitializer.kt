/*
 * Sets up the skin system from init. It wraps a private initializer in a SkinManager builder, adds
 * two package prefixes and hooks how PlaceholderTextView is inflated. It then registers extra
 * applicators for SimpleTextView and SwitchButton and installs the builder. configure and
 * defaultSkin are the callbacks the builder holds: configure supplies three extra skin XMLs and
 * defaultSkin inflates the default one.
 */
package com.lanlatra.novel.skin.skin2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.fxlcy.skin2.SkinLayoutInflaterFactory
import com.lanlatra.basic.widget.PlaceholderTextView
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.SwitchButton
import com.lanlatra.simple_skin_lib.R
import skin.drawable.SkinResources as Skin
import com.skin.core.SkinApplicator
import com.skin.core.SkinApplicatorRegistry
import com.skin.core.SkinManager

class SkinInitializer private constructor(private val context: Context) : SkinManager.Initializer {

    companion object {

        @JvmStatic
        fun init(context: Context) {
            // The constructor is private, so this is the only place an initializer is made.
            val builder = SkinManager.Builder(SkinInitializer(context))
            builder.addPackages(arrayOf("com.lanlatra.novel.skin.skin2.", "com.lanlatra.novel.skin.skin2.SkinApplicators$"))
            SkinLayoutInflaterFactory.INSTANCE.registerViewCreator(PlaceholderTextView::class.java.name, object : SkinLayoutInflaterFactory.ViewCreator {
                override fun canCreate(view: View?, name: String, context: Context, attrs: AttributeSet?): Boolean {
                    // Only a PlaceholderTextView whose un-namespaced skin attribute is true
                    // becomes a SkinPlaceholderTextView; a missing attribute or null attrs gives
                    // false.
                    return attrs?.getAttributeBooleanValue(null, "skin", false) ?: false
                }

                override fun createView(context: Context, attrs: AttributeSet?): View {
                    return SkinPlaceholderTextView(context, attrs)
                }
            })
            val registry = SkinApplicatorRegistry.get()
            registry.register(SimpleTextView::class.java, object : SkinApplicatorRegistry.Provider {
                override fun applicators(): Array<SkinApplicator<*>> = arrayOf(SkinApplicators.TextColor2SkinApplicator())
            })
            registry.register(SwitchButton::class.java, object : SkinApplicatorRegistry.Provider {
                override fun applicators(): Array<SkinApplicator<*>> = arrayOf(SkinApplicators.SwitchSkinApplicator())
            })
            // Install runs last, so the view creator and applicators above are registered before
            // it.
            SkinManager.install(context, builder)
        }
    }

    override fun configure(skinSet: SkinManager.SkinSet) {
        skinSet.add(R.xml.skin_blue, R.xml.skin_purple, R.xml.skin_orange)
    }

    override fun defaultSkin(): Skin {
        return Skin.inflate(context, R.xml.skin_default)
    }
}
