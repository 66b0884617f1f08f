/*
 * Adapts a ComponentValidator to Consumer, so each component in a collection can be validated
 * through forEach. The kind decides which validate overload the cast selects.
 */
package ical.validate;

import java.util.function.Consumer;

import net.fortuna.ical4j.model.component.Observance;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.validate.ComponentValidator;

public final class ComponentValidatorConsumer implements Consumer {

    // Selects which component type the validator is applied to.
    public final int                kind;
    public final ComponentValidator validator;

    public  ComponentValidatorConsumer(final ComponentValidator validator,

                                       final int                kind) {

        this.kind      = kind;
        this.validator = validator;
    }

    @Override
    public final void accept (final Object o) {

        // Kinds 0 and 2, and any value other than 1, cast to VAlarm. Only kind 1 uses the
        // Observance overload. Because the cast fixes the overload at compile time, a component of
        // the other type throws ClassCastException instead of being validated.
        switch (this.kind) {

            case 0:
                 this.validator.validate ((VAlarm)   o);
                 break;

            case 1:
                 this.validator.validate ((Observance) o);
                 break;

            case 2:
             default:
                 this.validator.validate ((VAlarm)   o);
                 break;
        }
    }
}
