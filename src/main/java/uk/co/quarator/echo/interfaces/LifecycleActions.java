package uk.co.quarator.echo.interfaces;

import java.util.HashMap;
import java.util.Set;

/**
 * addLabel and removeLabel act on single keys, while addLabels and removeLabels act on collections
 * of keys. Callers in this code pass null as the labels of appActivatedEvent and
 * appDeactivatedEvent, so implementations must accept a null map there. The exception passed to
 * errorEvent is expected to hold no sensitive data.
 */
public interface LifecycleActions {

    /**
     * Label Object refers to a key->value pair associated with a specific counter
     * @param labels A set of key->value pairs to be associated with a counter
     */
    public void addLabels (HashMap<String, String> labels);

    /**
     * Label Object refers to a key->value pair associated with a specific counter
     * @param key name of the label
     * @param value value of the label
     */
    public void addLabel (String key, String value);

    /**
     * Removes a set of previously defined labels associated with a counter by name
     * @param keys Collection of keys whose labels should be removed
     */
    public void removeLabels(Set<String> keys);

    /**
     * Removes a previously defined label associated with a counter by key
     * @param key key of label to be removed
     */
    public void removeLabel(String key);


    /**
     * App Object refers to the application lifecycle
     */
    /**
     * Sends an app activated event
     */
    public void appActivatedEvent(HashMap<String, String> labels);

    /**
     * Sends an app deactivated event
     */
    public void appDeactivatedEvent(HashMap<String, String> labels);

    /**
     * Sends a view event with the given name
     * @param viewName Name of the view to associate with this event
     * @param viewLabels Map of string key-value pairs to be sent with this event
     */
    void viewEvent (String viewName, HashMap<String, String> viewLabels);

    /**
     * Sends a user action event with the given action type and name
     * @param action Type of action
     * @param actionName Name of action
     * @param eventLabels Map of labels describing the user action
     */
    void userActionEvent(String action, String actionName, HashMap<String, String> eventLabels);


    /**
     * Sends an error event with the given error and labels
     * @param error An exception containing no sensitive data
     * @param eventLabels Map describing the event
     */
    void errorEvent(Exception error, HashMap<String, String> eventLabels);
}
