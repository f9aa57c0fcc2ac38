/*
 * Keeps a working copy of a preferences hierarchy that editors change freely, and a master that
 * receives those changes only on flushChanges. cancelChanges copies the master back over the
 * working copy. A ChangeHandler listening on the copy tracks whether unflushed changes exist and
 * notifies ChangeListeners when that flag flips. The flag is published later on the Swing event
 * thread, so getModificationState can briefly trail an edit or flush.
 */
package torn.prefs.gui;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.gui.EventDispatchers;
import torn.prefs.HierarchyChangeEvent;
import torn.prefs.HierarchyChangeListener;
import torn.prefs.Preferences;
import torn.util.ListenerList;

/**
 * A transparently cached view of a Preference hierarchy.
 *
 */
public class Scratchpad {
    private final ChangeHandler       globalChangeHandler;
    private final Preferences masterPreferences;
    private final Preferences scratchPreferences;


    public Scratchpad(Preferences masterPreferences) {
        super();

        if (masterPreferences == null)
            throw new IllegalArgumentException();

        this.masterPreferences = masterPreferences;
        // The handler is registered on the clone only, so edits made directly to the master never
        // mark the scratchpad modified.
        this.scratchPreferences = (Preferences) masterPreferences.clone();
        this.globalChangeHandler = new ChangeHandler(scratchPreferences);
    }


    /**
     * This method synchronizes the scratch- and master areas.
     */
    public void flushChanges() {
        masterPreferences.putTree(scratchPreferences);
        globalChangeHandler.synchronizeNotify();
    }


    /**
     * This method resets the changes in the scratch area by copying the
     * preferences from the master area into it. This undoes all changes to the
     * scratch-area that occured since the last flushChanges call.
     */
    public void cancelChanges() {
        scratchPreferences.putTree(masterPreferences);
        // Called after putTree, so any change events that putTree raises on the copy are
        // overridden and the final requested state is "unmodified".
        globalChangeHandler.synchronizeNotify();
    }


    public Preferences getScratchPreferences() {
        return scratchPreferences;
    }


    /**
     * Returns <code>true</code> if there are uncommitted
     * changes in this scratchpad; <code>false</code> otherwise.
     *
     */
    public boolean getModificationState() {
        // Returns the published state, which may not yet include a request still queued for the
        // event thread.
        return globalChangeHandler.outstandingChanges;
    }


    public void addChangeListener(ChangeListener changeListener) {
        globalChangeHandler.addChangeListener(changeListener);
    }

    public void removeChangeListener(ChangeListener changeListener) {
        globalChangeHandler.removeChangeListener(changeListener);
    }


    final static class ChangeHandler
        implements HierarchyChangeListener, Runnable
    {
        final ListenerList    listeners;
        /**
         * The state listeners have seen; it changes only in run, on the event thread.
         */
        private boolean outstandingChanges;
        /**
         * The latest requested state, set right away by each edit or synchronization.
         */
        private boolean new_outstandingChanges;

        ChangeHandler(Preferences preferences) {
            listeners = new ListenerList(true);
            outstandingChanges = false;
            new_outstandingChanges = false;
            preferences.addHierarchyChangeListener(this);
        }

        public void preferenceChange(HierarchyChangeEvent event) {
            lazilyChangeState(true);
        }

        public void synchronizeNotify() {
            lazilyChangeState(false);
        }


        /**
         * If requests flipped back before this runs, both flags match and no event fires.
         */
        public void run() {
            if (outstandingChanges != new_outstandingChanges) {
                outstandingChanges = new_outstandingChanges;
                fireStateChanged();
            }
        }


        private void lazilyChangeState(boolean m) {
            // Only a change of the requested state can schedule a run. For example, an edit sets
            // requested to true while published is false, which queues one run; further edits do
            // nothing. If a flush comes before that run, requested returns to false and the run
            // finds both false.
            if (m != new_outstandingChanges) {
                new_outstandingChanges = m;

                if (outstandingChanges != new_outstandingChanges) {
                    SwingUtilities.invokeLater(this);
                }
            }
        }


        public void addChangeListener(ChangeListener changeListener) {
            listeners.add(changeListener);
        }


        void removeChangeListener(ChangeListener changeListener) {
            listeners.remove(changeListener);
        }

        void fireStateChanged() {
            listeners.dispatchEvent(EventDispatchers.changeEventDispatcher,
                                    new ChangeEvent(this));
        }
    }
}
