/*
 * Declares an empty final class with no members or behavior.
 */
package org.elberia.banbao;

public final class Constants {
}
