/*
 * Builds a JavaParser validator group that adds an underscore-keyword check, removes one inherited
 * rule, and replaces two others with a modifier check and a try-statement rule. The try rule runs
 * reportEmptyTry on each TryStmt node and reports through the given ProblemReporter.
 */
package lint.trystatement;

import com.github.javaparser.ast.validator.Validator;

import com.github.javaparser.ast.stmt.TryStmt;
import com.github.javaparser.ast.validator.ProblemReporter;
import com.github.javaparser.ast.validator.SingleNodeTypeValidator;
import com.github.javaparser.ast.validator.language_level_validations.chunks.ModifierValidator;
import com.github.javaparser.ast.validator.language_level_validations.chunks.UnderscoreKeywordValidator;

public class TryStatementValidator extends ValidatorGroup {
    public final Validator syntaxValidator = new UnderscoreKeywordValidator();
    public final Validator scopeValidator = new ModifierValidator(true, true, true);
    public final SingleNodeTypeValidator<TryStmt> tryRule = new SingleNodeTypeValidator<>(TryStmt.class, (n, p) -> reportEmptyTry(n, p));

    public TryStatementValidator() {
        add(syntaxValidator);
        remove(obsoleteRule);
        replace(baseScopeRule, scopeValidator);
        replace(baseTryRule, tryRule);
    }

    /**
     * Reports a try statement that has neither catch clauses, resources nor a finally block.
     */
    public static void reportEmptyTry(final TryStmt n, final ProblemReporter p) {
        // All three conditions must hold, so try (r) {} or try {} finally {} passes and only a
        // bare try {} block is reported.
        if (n.getCatchClauses().isEmpty() && n.getResources().isEmpty() && !n.getFinallyBlock().isPresent()) {
            p.report(n, "Try has no finally, no catch, " + "and no resources.");
        }
    }
}
