package com.almelia.ui

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject
import unnamed.ActivityInjection
import unnamed.InjectorHolder

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), InjectorHolder {
    @Inject
    lateinit var androidInjector : DispatchingAndroidInjector<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects before super.onCreate, so androidInjector is set before anything restored there
        // calls injector(). The lateinit throws if read earlier.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun injector(): AndroidInjector<Any> {
        return androidInjector
    }

}
