/*
 * Wraps a PropertyGreaterThanRule as a Predicate over Property objects, with kind choosing which
 * of the rule's two static checks is run on each tested property.
 */
package ical.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyGreaterThanRule;
import net.fortuna.ical4j.model.Property;

public final class GreaterThanRulePredicate implements Predicate {

    // Selects which of the rule's checks this predicate runs.
    public final int        kind;
    public final PropertyGreaterThanRule rule;

    public  GreaterThanRulePredicate(final PropertyGreaterThanRule rule,

                                     final int                    kind) {

        this.kind     = kind;
        this.rule     = rule;
    }

    @Override
    public final boolean test (final Object property) {

        switch (this.kind) {

            case 0:
                 return PropertyGreaterThanRule.a(this.rule, (Property) property);

            // Kind 0 calls a. Kind 1 and any other value call b. A tested object that is not a
            // Property fails the cast with ClassCastException.
            case 1:
             default:
                 return PropertyGreaterThanRule.b(this.rule, (Property) property);
        }
    }
}
