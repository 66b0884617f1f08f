/*
 * Turns a check on a PropertyContainer into a Predicate, so it can be used wherever a filter is
 * expected. The kind picks the check. Kind 0 hands the tested object to PropertyInRule.a as a
 * Comparable. Kinds 1 to 3, and every other value, hand it to one of the Validator routines as a
 * String.
 */
package ical.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyInRule;
import net.fortuna.ical4j.model.PropertyContainer;
import net.fortuna.ical4j.validate.Validator;

public final class ContainerRulePredicate implements Predicate {

    // Selects which container check this predicate runs.
    public final int               kind;
    public final PropertyContainer container;

    /**
     * The parameter named property is stored in the container field; it is the container that
     * every branch checks.
     */
    public  ContainerRulePredicate(final PropertyContainer property,

                               final int               kind) {

        this.kind       = kind;
        this.container  = property;
    }

    @Override
    public final boolean test (final Object object) {

        switch (this.kind) {

            case 0:
                 // Kind 0 is the only branch that casts the argument to Comparable. All other
                 // kinds require a String and throw ClassCastException for anything else.
                 return PropertyInRule.a         (this.container, (Comparable) object);

            case 1:
                 return Validator.r      (this.container, (String)     object);

            case 2:
                 return Validator.a      (this.container, (String)     object);

            case 3:
                 return Validator.B      (this.container, (String)     object);

            // Kind 4 takes the same branch as the default, so any kind above 3 or below 0 also
            // runs Validator.b.
            case 4:
             default:
                 return Validator.b      (this.container, (String)     object);
        }
    }
}
