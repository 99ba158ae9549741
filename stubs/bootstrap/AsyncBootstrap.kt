/* Stand-in for the vendor SDK's async bootstrap object (not served): nothing to start. */
package bootstrap

object AsyncBootstrap
