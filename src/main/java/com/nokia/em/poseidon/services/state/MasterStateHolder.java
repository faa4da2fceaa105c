package com.nokia.em.poseidon.services.state;

import com.nokia.em.poseidon.plugin.application.PluginInfo;

/**
 * The holder whose notified changes the others follow.
 */
public interface MasterStateHolder extends StateHolder {

    /**
     * The plugin description of the master holder.
     */
    PluginInfo getDescriptor();
}
