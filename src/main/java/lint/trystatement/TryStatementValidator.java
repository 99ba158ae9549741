package lint.trystatement;

import com.github.javaparser.ast.validator.Validator;

import nodes.TryStatement;
import validation.IssueReporter;
import validation.NodeTypeValidator;
import validators.ScopeValidator;
import validators.SyntaxValidator;

public class TryStatementValidator extends ValidatorGroup {
    public final Validator syntaxValidator = new SyntaxValidator();
    public final Validator scopeValidator = new ScopeValidator(true, true, true);
    public final NodeTypeValidator<TryStatement> tryRule = new NodeTypeValidator<>(TryStatement.class, (n, p) -> reportEmptyTry(n, p));

    /**
     * The syntax validator is added first; then the inherited obsolete rule is dropped and the
     * base scope and try rules are replaced by the instances above.
     */
    public TryStatementValidator() {
        add(syntaxValidator);
        remove(obsoleteRule);
        replace(baseScopeRule, scopeValidator);
        replace(baseTryRule, tryRule);
    }

    /**
     * Reports a try statement that has neither catch clauses, resources nor a finally block.
     */
    public static void reportEmptyTry(final TryStatement n, final IssueReporter p) {
        // A catch clause, a resource or a finally block is each enough on its own to keep the try
        // from being reported.
        if (n.getCatchClauses().isEmpty() && n.getResources().isEmpty() && !n.getFinallyBlock().isPresent()) {
            p.report(n, "Try has no finally, no catch, " + "and no resources.");
        }
    }
}
