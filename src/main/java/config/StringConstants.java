/*
 * Only fields declared by the class itself are read, in getDeclaredFields order, which carries no
 * guaranteed order.
 */
package config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Reflection helper: the values of a class's String constants. */
public class StringConstants {
    public static List<String> getConstantNames(Class<?> clazz) {
        List<String> names = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            int m = field.getModifiers();
            // Non-String and non-constant fields are skipped; a null constant is added as null.
            if (Modifier.isStatic(m) && Modifier.isFinal(m) && field.getType() == String.class) {
                try {
                    // Lets private constants be read; one still refusing access is skipped.
                    field.setAccessible(true);
                    names.add((String) field.get(null));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return names;
    }
}
