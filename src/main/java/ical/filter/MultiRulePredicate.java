/*
 * Packs six unrelated two-argument checks behind one Predicate type. The operand is stored as a
 * plain Object and is given a type only when test runs, according to the kind chosen at
 * construction. Kinds 0 to 2 check a Property, Month or Integer against an ical4j rule or list.
 * Kinds 3 to 5 check Groovy reflection or syntax-tree values.
 */
package ical.filter;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyEqualToRule;
import net.fortuna.ical4j.model.Month;
import net.fortuna.ical4j.model.MonthList;
import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Property;

import org.codehaus.groovy.ast.GenericsType;
import org.codehaus.groovy.ast.expr.BinaryExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.reflection.stdclasses.CachedSAMClass;
import org.codehaus.groovy.transform.stc.StaticTypeCheckingVisitor;
import org.codehaus.groovy.transform.stc.TypeCheckingContext;

public final class MultiRulePredicate implements Predicate {

    // Selects which check runs; it also fixes the expected type of the operand.
    public final int        kind;
    public final Object operand;

    /**
     * Operand and kind must agree, because nothing is checked until test runs. For example, kind 2
     * needs a NumberList operand and an Integer argument; any other pairing throws
     * ClassCastException on the first test call.
     */
    public  MultiRulePredicate(final Object operand,

                               final int         kind) {

        this.kind     = kind;
        this.operand  = operand;
    }

    @Override
    public final boolean test (final Object property) {

        switch (this.kind) {

            case 0:
                 return PropertyEqualToRule.a   ((PropertyEqualToRule) this.operand, (Property) property);

            case 1:
                 return MonthList.d      ((MonthList)      this.operand, (Month)   property);

            case 2:
                 // An int passed here arrives autoboxed as an Integer and passes the cast. A Long
                 // or other Number type fails it.
                 return NumberList.d     ((NumberList)     this.operand, (Integer) property);

            case 3:
                 // Here the operand is a Class and the tested object is a Method, the reverse of
                 // the ical4j branches, where the operand is the rule or list.
                 return CachedSAMClass.b ((Class)          this.operand, (Method)  property);

            case 4:
                 return StaticTypeCheckingVisitor.w ((GenericsType) this.operand, (GenericsType)   property);

            // Kind 5 and any unmatched kind fall to this branch, which expects an Expression
            // operand and a BinaryExpression argument.
            case 5:
             default:
                 return TypeCheckingContext.a    ((Expression)     this.operand, (BinaryExpression) property);
        }
    }
}
