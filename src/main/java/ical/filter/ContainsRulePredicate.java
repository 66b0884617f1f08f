/*
 * Wraps a PropertyContainsRule as a Predicate over Property objects. The kind chooses which of two
 * static checks on the rule is run, which lets the rule be passed straight to filtering code.
 */
package ical.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyContainsRule;
import net.fortuna.ical4j.model.Property;

public final class ContainsRulePredicate implements Predicate {

    // Selects which of the rule's checks this predicate runs.
    public final int        kind;
    public final PropertyContainsRule rule;

    public  ContainsRulePredicate(final PropertyContainsRule rule,

                                  final int          kind) {

        this.kind     = kind;
        this.rule     = rule;
    }

    @Override
    public final boolean test (final Object property) {

        switch (this.kind) {

            case 0:
                 return PropertyContainsRule.b(this.rule, (Property) property);

            // Kind 1 and every value other than 0 share this branch and call a. The argument is
            // cast to Property, so a non-Property object throws ClassCastException.
            case 1:
             default:
                 return PropertyContainsRule.a(this.rule, (Property) property);
        }
    }
}
