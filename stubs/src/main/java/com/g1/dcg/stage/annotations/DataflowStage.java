// Host stand-in: the dataflow server's description of a stage class.
package com.g1.dcg.stage.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataflowStage {

    String name();

    String licenseModule();

    boolean isService();

    boolean isPassthrough();

    boolean remotable();

    Class settingsClass();

    boolean isPalette() default false;

    boolean allowDynamicInputPorts() default false;

    boolean allowDynamicOutputPorts() default false;
}
