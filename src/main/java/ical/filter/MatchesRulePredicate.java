/*
 * Wraps a PropertyMatchesRule as a Predicate over Property objects. The kind chooses which of two
 * static checks on the rule decides each test.
 */
package ical.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyMatchesRule;
import net.fortuna.ical4j.model.Property;

public final class MatchesRulePredicate implements Predicate {

    // Selects which of the rule's checks this predicate runs.
    public final int        kind;
    public final PropertyMatchesRule rule;

    public  MatchesRulePredicate(final PropertyMatchesRule rule,

                                 final int                 kind) {

        this.kind     = kind;
        this.rule     = rule;
    }

    @Override
    public final boolean test (final Object property) {

        switch (this.kind) {

            case 0:
                 return PropertyMatchesRule.a(this.rule, (Property) property);

            // Every kind except 0 reaches this branch and calls b. The argument must be a
            // Property, or the cast throws ClassCastException.
            case 1:
             default:
                 return PropertyMatchesRule.b(this.rule, (Property) property);
        }
    }
}
