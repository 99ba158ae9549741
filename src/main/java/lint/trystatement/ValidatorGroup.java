/*
 * Builds JavaParser's Java 8 validator set, then, while its own fields initialize, reads three of
 * the parent's rule objects by reflection so subclasses can reuse them.
 */
package lint.trystatement;

import com.github.javaparser.ast.validator.Validator;
import com.github.javaparser.ast.validator.language_level_validations.Java8Validator;

import java.lang.reflect.Field;

/**
 * JavaParser's Java 8 rule set, exposing the three inherited rules a Java 9 set drops or swaps
 * (JavaParser keeps them in package-private fields: noModules,
 * modifiersWithoutPrivateInterfaceMethods, tryWithLimitedResources).
 */
public class ValidatorGroup extends Java8Validator {
    protected final Validator obsoleteRule = inherited("noModules");
    protected final Validator baseScopeRule = inherited("modifiersWithoutPrivateInterfaceMethods");
    protected final Validator baseTryRule = inherited("tryWithLimitedResources");

    /**
     * Checks the runtime class and then each superclass in turn, skipping levels that lack the
     * field. It runs during field initialization, after the superclass constructor, so the
     * parent's rules are already set. A name found at no level fails construction with
     * IllegalStateException.
     */
    private Validator inherited(String name) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (Validator) f.get(this);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("No rule " + name);
    }
}
