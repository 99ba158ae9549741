/*
 * Decides whether a JavaParser resolved type is a functional interface. A type counts when its
 * declaration carries the FunctionalInterface annotation. Otherwise it counts when it is an
 * interface whose abstract methods reduce to one compatible signature after dropping those that
 * match a public Object method. The Object signatures are built once by reflection in the
 * name(type, type) format produced by methodSignature.
 */
package functional;

import com.github.javaparser.resolution.MethodUsage;
import com.github.javaparser.resolution.declarations.ResolvedReferenceTypeDeclaration;
import com.github.javaparser.resolution.types.ResolvedType;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;


public final class FunctionalInterfaceHelper {

    /**
     * Built at class load from Object's public declared methods, e.g. "hashCode()" and
     * "equals(java.lang.Object)". isObjectMethod matches resolved method signatures against these
     * strings.
     */
    public static List<String> objectMethodSignatures = Arrays.stream(Object.class.getDeclaredMethods())
            .filter(FunctionalInterfaceHelper::isPublicMethod)
            .map(FunctionalInterfaceHelper::methodSignatureOf)
            .collect(Collectors.toList());

    public static String functionalInterfaceName = FunctionalInterface.class.getCanonicalName();

    public static String methodSignatureOf(Method method) {
        return methodSignature(method);
    }

    public static String parameterTypeOf(Parameter parameter) {
        return parameterTypeName(parameter);
    }

    public static String methodSignature(Method m) {
        List<String> parameters = Arrays.stream(m.getParameters())
                .map(FunctionalInterfaceHelper::parameterTypeOf)
                .collect(Collectors.toList());
        // Parameter types use canonical names joined by a comma and a space, so Object's
        // wait(long, int) becomes "wait(long, int)".
        return String.format("%s(%s)", m.getName(), String.join(", ", parameters));
    }

    public static String parameterTypeName(Parameter parameter) {
        return parameter.getType().getCanonicalName();
    }

    public static boolean isPublicMethod(Method m) {
        return Modifier.isPublic(m.getModifiers());
    }

    public static boolean isFunctionalType(ResolvedType type) {
        // The annotation check comes first, and a type without the annotation can still qualify
        // through the single-abstract-method search.
        if (type.isReferenceType()
                && type.asReferenceType().getTypeDeclaration().map(c -> c.hasAnnotation(functionalInterfaceName)).orElse(false)) {
            return true;
        } else {
            return findFunctionalInterface(type).isPresent();
        }
    }

    public static boolean isObjectMethod(MethodUsage m) {
        return objectMethodSignatures.contains(m.getDeclaration().getSignature());
    }

    public static Optional<MethodUsage> findFunctionalInterface(ResolvedType type) {
        if (!type.isReferenceType()) {
            return Optional.empty();
        }
        Optional<ResolvedReferenceTypeDeclaration> optionalCast = type.asReferenceType().getTypeDeclaration();
        if (!optionalCast.isPresent()) {
            return Optional.empty();
        }

        ResolvedReferenceTypeDeclaration cast = optionalCast.get();
        // Only interfaces are searched, so a class with one abstract method gives empty.
        if (type.isReferenceType() && cast.isInterface()) {
            return findSingleAbstractMethod(cast);
        }

        return Optional.empty();
    }

    /**
     * Returns the single abstract method of the type that is not declared by Object, if there is exactly one.
     */
    public static Optional<MethodUsage> findSingleAbstractMethod(ResolvedReferenceTypeDeclaration cast) {
        Set<MethodUsage> abstractMethods = cast.getAllMethods().stream()
                .filter(FunctionalInterfaceHelper::isAbstractMethod)
                .filter(FunctionalInterfaceHelper::isNotObjectMethod)
                .collect(Collectors.toSet());

        // An interface with no abstract methods left after filtering is not functional.
        if (abstractMethods.size() == 0) {
            return Optional.empty();
        }

        // The first method is the reference, and every other method must be compatible with it or
        // the search fails.
        Iterator<MethodUsage> iterator = abstractMethods.iterator();
        MethodUsage result = iterator.next();
        while (iterator.hasNext()) {
            MethodUsage candidate = iterator.next();
            // && binds tighter than ||, so a candidate conflicts when its signature is neither the
            // same as the reference's nor a subsignature either way, or when
            // result.isReturnTypeSubstituable(candidate) is false.
            if (!result.isSameSignature(candidate)
                    && !result.isSubSignature(candidate)
                    && !candidate.isSubSignature(result)
                    || !result.isReturnTypeSubstituable(candidate)) {
                result = null;
                break;
            }
        }

        // A conflict leaves null, which becomes Optional.empty(). Because the set has no fixed
        // order, it is not fixed which of several compatible methods is returned.
        return Optional.ofNullable(result);
    }

    public static boolean isAbstractMethod(MethodUsage m) {
        return m.getDeclaration().isAbstract();
    }

    public static boolean isNotObjectMethod(MethodUsage m) {
        return !isObjectMethod(m);
    }
}
