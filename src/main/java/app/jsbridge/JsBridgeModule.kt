/*
 * Ties a bridge module name to its implementation class and registers both with JSBridge. Before
 * registering, it records per-API restrictions in four shared maps on JSApiEnable, each keyed by
 * module name and holding a set of API names. Modules are made through create, which sets both
 * fields, and then registerApis is called on the result. ApiEnableConfig describes one API's
 * flags, and register in the companion sets up the fixed list of modules.
 */
package app.jsbridge

import com.quaralia.app.jsapi.BigCardEjsApi
import com.quaralia.app.plugin.MobileshieldNewApi
import com.quaralia.app.project.plugin.BJMEJSApi
import com.quaralia.app.project.plugin.BZTEJSApi
import com.quaralia.app.project.plugin.JJEJSApi
import com.quaralia.app.restapi.ZTBEJSApi
import com.quaralia.ejs.jsbridge.IBridgeImpl
import com.quaralia.ejs.jsbridge.JSApiEnable
import com.quaralia.ejs.jsbridge.JSBridge

/**
 * 注册：
 *     JsBridgeModule
 *            .create("module_name",IImpl::class.java)
 *            .registerApis()
 */
class JsBridgeModule {

    /** 模块名称 */
    var moduleName: String? = null

    /**
     * 实现类
     */
    var implClass: Class<out IBridgeImpl>? = null


    /**
     * 注册，可以对API进行一些控制
     *
     * @param apiEnableConfigList API配置
     * 默认：apiName = *，publicExposed = true，systemLevel = false，epth5Enabled = true， cardEnabled = true，
     * @see ApiEnableConfig
     *
     * publicExposed 为 false 的API，加入列表
     * @see JSApiEnable.PUBLIC_EXPOSED_API
     *
     * 系统级别的API，加入系统级别列表
     * @see JSApiEnable.SYSTEM_LEVEL_LIST
     *
     * 不需要epth5访问的API，加入禁用列表
     * @see JSApiEnable.MIDEVIK_UNABLE_LIST
     *
     * 不需要大卡访问的API，加入禁用列表
     * @see JSApiEnable.CARD_UNABLE_LIST
     */
    fun registerApis(apiEnableConfigList: List<ApiEnableConfig> = emptyList()) {
        //是否需要存储API的控制数据
        val hasStoredApiControl = !moduleName.isNullOrEmpty() && implClass != null
        // If the name is null or empty, or no class is set, the method returns before touching the
        // maps and the module is never registered with JSBridge.
        if (!hasStoredApiControl) {
            return
        }
        // Each config is checked against all four flags independently, so one API can land in
        // several maps. Example: ApiEnableConfig("scan", publicExposed = false, cardEnabled =
        // false) adds scan only to the module's PUBLIC_EXPOSED_API and CARD_UNABLE_LIST sets.
        apiEnableConfigList.forEach { item ->
            if (!item.publicExposed) {
                // A missing set is created holding this name, and an existing one gets the name
                // added. Being a set, it ignores a name listed twice. The same pattern repeats for
                // the other three maps.
                var list = JSApiEnable.PUBLIC_EXPOSED_API[moduleName!!]
                if (list == null) {
                    list = mutableSetOf(item.apiName)
                } else {
                    list.add(item.apiName)
                }
                // The put is what stores a newly created set; for an existing set it writes back
                // the same object.
                JSApiEnable.PUBLIC_EXPOSED_API[moduleName!!] = list
            }

            if (item.systemLevel) {
                var list = JSApiEnable.SYSTEM_LEVEL_LIST[moduleName!!]
                if (list == null) {
                    list = mutableSetOf(item.apiName)
                } else {
                    list.add(item.apiName)
                }
                JSApiEnable.SYSTEM_LEVEL_LIST[moduleName!!] = list
            }

            if (!item.epth5Enabled) {
                var list = JSApiEnable.MIDEVIK_UNABLE_LIST[moduleName!!]
                if (list == null) {
                    list = mutableSetOf(item.apiName)
                } else {
                    list.add(item.apiName)
                }
                JSApiEnable.MIDEVIK_UNABLE_LIST[moduleName!!] = list
            }

            if (!item.cardEnabled) {
                var list = JSApiEnable.CARD_UNABLE_LIST[moduleName!!]
                if (list == null) {
                    list = mutableSetOf(item.apiName)
                } else {
                    list.add(item.apiName)
                }
                JSApiEnable.CARD_UNABLE_LIST[moduleName!!] = list
            }
        }


        // Registration comes only after every restriction for this module has been stored in the
        // maps.
        JSBridge.register(moduleName, implClass)
    }

    /**
     * @param apiName       API的名称，methodName
     * @param publicExposed 是否公有暴露，false时加入 PUBLIC_EXPOSED_API
     * @param systemLevel   是否为系统级别的API
     * @param epth5Enabled  是否在epth5中生效，true代表生效，false代表不生效
     * @param cardEnabled   是否在大卡中生效，true代表生效，false代表不生效
     *
     */
    class ApiEnableConfig(
        apiName: String = "*",
        publicExposed: Boolean = true,
        systemLevel: Boolean = false,
        epth5Enabled: Boolean = true,
        cardEnabled: Boolean = true
    ) {
        /**
         * API的名称，methodName
         */
        val apiName: String = apiName

        /**
         * 是否公有暴露
         */
        val publicExposed: Boolean = publicExposed

        /**
         * 是否为系统级别的API
         */
        val systemLevel: Boolean = systemLevel

        /**
         * 是否在epth5中生效
         */
        val epth5Enabled: Boolean = epth5Enabled

        /**
         * 是否在大卡中生效
         */
        val cardEnabled: Boolean = cardEnabled
    }

    companion object ModuleFactory {
        /**
         * Only sets the two fields; nothing is stored or registered until registerApis runs on the
         * result.
         */
        fun create(moduleName: String, iBridgeImpl: Class<out IBridgeImpl>) = JsBridgeModule().apply {
            this.moduleName = moduleName
            this.implClass = iBridgeImpl
        }


        /**
         * With no configs, the modules add nothing to any control list and are only registered.
         */
        @JvmStatic
        fun register() {
            //大卡
            create(BigCardEjsApi.RegisterName, BigCardEjsApi::class.java).registerApis()
            // The project's page APIs, each under its class name.
            create("MobileshieldNewApi", MobileshieldNewApi::class.java).registerApis()
            create("BJMEJSApi", BJMEJSApi::class.java).registerApis()
            create("JJEJSApi", JJEJSApi::class.java).registerApis()
            create("BZTEJSApi", BZTEJSApi::class.java).registerApis()
            create("ZTBEJSApi", ZTBEJSApi::class.java).registerApis()
        }
    }


}
