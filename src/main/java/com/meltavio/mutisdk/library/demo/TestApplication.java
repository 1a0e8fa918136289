/*
 * An Application subclass that adds no behavior beyond the platform base class.
 */
package com.meltavio.mutisdk.library.demo;

import android.app.Application;

public class TestApplication extends Application {

}
