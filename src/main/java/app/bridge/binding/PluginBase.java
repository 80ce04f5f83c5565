package app.bridge.binding;

/**
 * Base of each plugin's ApplicationLogic. PluginApplication loads only the classes named in the
 * plugin_provider array whose direct superclass is this one.
 */
public class PluginBase extends BoundAction {
}
