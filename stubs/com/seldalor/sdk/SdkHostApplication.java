package com.seldalor.sdk;

import android.app.Application;

/**
 * Stand-in for the union SDK's host application class, which can't be had here. The SDK stand-in
 * needs nothing set up at application start, so this is a plain Application.
 */
public class SdkHostApplication extends Application {
}
