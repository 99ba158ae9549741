/*
 * Gives util.CryptoUtil a second name in package app.util; both names denote the same class.
 */
package app.util

typealias CryptoUtils = util.CryptoUtil
