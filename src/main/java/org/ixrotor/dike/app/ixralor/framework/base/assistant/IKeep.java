/*
 * A marker interface with no members, implemented here by ActionLoader and VersionUpdate.
 */
package org.ixrotor.dike.app.ixralor.framework.base.assistant;

public interface IKeep {
}
