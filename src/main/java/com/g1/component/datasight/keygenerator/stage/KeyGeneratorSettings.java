/*
 * Contract for stage settings that supply the list of key generator configurations.
 */
package com.g1.component.datasight.keygenerator.stage;

import com.g1.dcg.stage.Settings;

import java.util.List;

public interface KeyGeneratorSettings extends Settings {
    List getKeyGeneratorConfig();
}
