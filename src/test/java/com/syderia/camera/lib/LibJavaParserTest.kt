/*
 * Checks JavaParser-based helpers against real JDK types. These are a validator that flags a try
 * with no catch, finally or resources, FunctionalInterfaceHelper's detection of
 * single-abstract-method types, and the SymbolReference and ValueInfo holders. Types come from a
 * ReflectionTypeSolver, which resolves classes loaded in the running JVM. Snippets are parsed at
 * the RAW language level, which runs no built-in validators, so every reported problem comes from
 * TryStatementValidator.
 */
package com.syderia.camera.lib

import com.github.javaparser.JavaParser
import com.github.javaparser.ParserConfiguration
import com.github.javaparser.Problem
import com.github.javaparser.ast.validator.ProblemReporter
import com.github.javaparser.resolution.UnsolvedSymbolException
import com.github.javaparser.resolution.declarations.ResolvedClassDeclaration
import com.github.javaparser.resolution.declarations.ResolvedInterfaceDeclaration
import com.github.javaparser.resolution.model.typesystem.ReferenceTypeImpl
import com.github.javaparser.symbolsolver.resolution.typesolvers.ReflectionTypeSolver
import functional.FunctionalInterfaceHelper
import lint.trystatement.TryStatementValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import symbols.SymbolReference
import symbols.ValueInfo

/** The JavaParser-based helpers: try validator, functional-interface checks, symbol holders. */
@RunWith(RobolectricTestRunner::class)
class LibJavaParserTest {
    private val solver = ReflectionTypeSolver()
    /**
     * Wraps the solved declaration in a reference type, the form FunctionalInterfaceHelper takes.
     */
    private fun type(name: String) = ReferenceTypeImpl(solver.solveType(name))

    /**
     * Places body inside a method of class A, so bare statements parse as a compilation unit;
     * result.get() throws if the snippet fails to parse. Returns the validator's messages in
     * report order.
     */
    private fun problemsOf(body: String): List<String> {
        val raw = ParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.RAW)
        val cu = JavaParser(raw).parse("class A { void f() throws Exception { $body } }").result.get()
        val problems = mutableListOf<Problem>()
        TryStatementValidator().accept(cu, ProblemReporter { problems.add(it) })
        return problems.map { it.message }
    }

    @Test
    fun validatorReportsOnlyTheBareTry() {
        assertEquals(listOf("Try has no finally, no catch, and no resources."), problemsOf("try { f(); }"))
        assertEquals(emptyList<String>(), problemsOf("try { f(); } finally { }"))
        assertEquals(emptyList<String>(), problemsOf("try { f(); } catch (Exception e) { }"))
        // Java 9 rules: an effectively final variable as resource is accepted.
        assertEquals(emptyList<String>(), problemsOf("AutoCloseable c = null; try (c) { }"))
    }

    @Test
    fun functionalInterfaceChecksOnResolvedTypes() {
        assertTrue(FunctionalInterfaceHelper.isFunctionalType(type("java.lang.Runnable")))
        // Not annotated, one abstract method.
        assertTrue(FunctionalInterfaceHelper.isFunctionalType(type("java.lang.AutoCloseable")))
        // Comparator redeclares equals(Object), which does not count.
        assertEquals("compare", FunctionalInterfaceHelper.findFunctionalInterface(type("java.util.Comparator")).get().name)
        // Iterator has two abstract methods and Thread is a class, so neither counts as
        // functional.
        assertFalse(FunctionalInterfaceHelper.isFunctionalType(type("java.util.Iterator")))
        assertFalse(FunctionalInterfaceHelper.isFunctionalType(type("java.lang.Thread")))
    }

    @Test
    fun symbolReferencesSolvedAndUnsolved() {
        val decl = solver.solveType("java.lang.Runnable")
        val ref = SymbolReference.of<ResolvedInterfaceDeclaration, ResolvedInterfaceDeclaration>(decl.asInterface())
        // castTo stays solved only when the declaration matches the target: Runnable is an
        // interface, so the interface cast stays solved and the class cast comes back unsolved.
        assertTrue(ref.isSolved)
        assertTrue(SymbolReference.castTo(ref, ResolvedInterfaceDeclaration::class.java).isSolved)
        assertFalse(SymbolReference.castTo(ref, ResolvedClassDeclaration::class.java).isSolved)
        val unsolved = SymbolReference.empty<ResolvedClassDeclaration>()
        assertFalse(unsolved.isSolved)
        // An empty reference throws UnsolvedSymbolException from getDeclaration instead of
        // returning null.
        assertTrue(runCatching { unsolved.getDeclaration() }.exceptionOrNull() is UnsolvedSymbolException)
        val value = ValueInfo.of(solver.solveType("java.lang.Integer").getField("MAX_VALUE"))
        // toString shows the field's primitive type usage and its name.
        assertEquals("Value{type=PrimitiveTypeUsage{name='int'}, name='MAX_VALUE'}", value.toString())
    }
}
