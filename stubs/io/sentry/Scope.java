// Stand-in for Sentry's scope.
package io.sentry;

/**
 * Empty here, unlike Sentry's Scope, which holds tags, breadcrumbs, user and other event context.
 */
public class Scope {
}
