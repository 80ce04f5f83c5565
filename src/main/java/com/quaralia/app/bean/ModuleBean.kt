/*
 * Serializable pair of a module name and a type, which defaults to -1.
 */
package com.quaralia.app.bean

import java.io.Serializable

data class ModuleBean(var modulename:String? =null,var type : Int =-1 ):Serializable
