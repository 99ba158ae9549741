/*
 * Pairs a resolved type with a name. of reads both from a JavaParser value declaration at call
 * time. The fields are public and mutable, so the getters return whatever was last assigned.
 */
package symbols;

import com.github.javaparser.resolution.declarations.ResolvedValueDeclaration;
import com.github.javaparser.resolution.types.ResolvedType;

public class ValueInfo {
    public ResolvedType type;
    public String name;

    public ValueInfo(ResolvedType type, String name) {
        this.type = type;
        this.name = name;
    }

    public static ValueInfo of(ResolvedValueDeclaration valueDeclr) {
        ResolvedType type = valueDeclr.getType();
        return new ValueInfo(type, valueDeclr.getName());
    }

    @Override
    public String toString() {
        return "Value{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public ResolvedType getType() {
        return type;
    }
}
