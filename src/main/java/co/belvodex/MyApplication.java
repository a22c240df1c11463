/*
 * Application class that adds no members, so it behaves exactly as CommonApplication.
 */
package co.belvodex;

import co.belvodex.common.app.CommonApplication;

public class MyApplication extends CommonApplication {
}
