/*
 * Joins the playback and app lifecycle methods into one contract.
 */
package uk.co.quarator.echo.interfaces;

public interface Echo extends AVActions, LifecycleActions {}
