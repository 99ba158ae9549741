/*
 * Wraps a possibly null resolved declaration so callers can tell whether a symbol was solved.
 * findDeclaration maps null to an empty Optional, and isSolved, getDeclaration and castTo all
 * build on it. getDeclaration throws UnsolvedSymbolException when nothing is held, so check
 * isSolved first or use findDeclaration.
 */
package symbols;

import com.github.javaparser.resolution.UnsolvedSymbolException;
import com.github.javaparser.resolution.declarations.ResolvedDeclaration;

import java.util.Optional;

public class SymbolReference<S extends ResolvedDeclaration> {
    public final S declaration;

    public SymbolReference(S corresponding) {
        declaration = corresponding;
    }

    /**
     * Returns an unsolved reference both when ref is unsolved and when its declaration is not an
     * instance of clazz, so the cast never throws.
     */
    public static <I extends ResolvedDeclaration, O extends ResolvedDeclaration> SymbolReference<O> castTo(SymbolReference<I> ref, Class<O> clazz) {
        Optional<I> opt = ref.findDeclaration();
        if (opt.isPresent()) {
            ResolvedDeclaration declr = opt.get();
            if (clazz.isInstance(declr))
                return of(clazz.cast(declr));
        }
        return empty();
    }

    @Deprecated
    public static <S extends ResolvedDeclaration, S2 extends S> SymbolReference<S> emptyOf(Class<S2> clazz) {
        return empty();
    }

    public static <S extends ResolvedDeclaration, S2 extends S> SymbolReference<S> of(S2 corresponding) {
        return new SymbolReference<>(corresponding);
    }

    public static <S extends ResolvedDeclaration> SymbolReference<S> empty() {
        return new SymbolReference<>(null);
    }

    @Override
    public String toString() {
        return "SymbolReference{" + declaration + "}";
    }

    public S getDeclaration() {
        Optional<S> result = findDeclaration();
        if (!result.isPresent())
            throw new UnsolvedSymbolException("Corresponding declaration not available for unsolved symbol.");
        return result.get();
    }

    public Optional<S> findDeclaration() {
        return Optional.ofNullable(declaration);
    }

    public boolean isSolved() {
        return findDeclaration().isPresent();
    }
}
