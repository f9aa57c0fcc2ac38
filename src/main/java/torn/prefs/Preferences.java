/*
 * Keeps a tree of typed preference values whose shape comes from NodeDescription metadata. Each
 * node holds one value slot per described entry, seeded with that entry's default, plus child
 * nodes that are created only when first reached. Reads find an entry index by key and return or
 * convert the stored object; writes go through maybeChangeValue while holding the root's monitor,
 * so one tree shares one lock. A real change fires a PreferenceChangeEvent on the node, then
 * HierarchyChangeEvents on that node and each ancestor up to the root.
 */
package torn.prefs;

import java.text.ParseException;

import torn.util.ListenerList;

public class Preferences implements Cloneable
{
  /**
   * These arrays have zero length and are shared by every node that has no entries or no children,
   * so nodes without slots allocate nothing.
   */
  private static final Object[] EMTPY_VALUE_ARRAY = new Object[0];
  private static final Preferences[] EMTPY_PREFERENCES_ARRAY = new Preferences[0];

  private final NodeDescription metaData;
  private final Preferences parent;
  private final Preferences root;
  private final String path;
  /**
   * Parallel to the metadata entries: slot i belongs to metaData.getEntry(i). A null slot means
   * the entry has no value.
   */
  private final Object[] values;
	/**
	 * Parallel to the metadata child descriptions. A slot stays null until child() or clone fills
	 * it.
	 */
	private final Preferences[] nodes;
	/**
	 * Volatile so that the double-checked creation in the add methods publishes a fully built list
	 * to other threads.
	 */
	private volatile ListenerList preferenceChangeListenerList;
  private volatile ListenerList hierarchyChangeListenerList;

  /**
   * Read and written with no synchronization.
   */
  private static Preferences globalPreferences;

  Preferences(NodeDescription metaData)
  {
    this(null, metaData);
  }

  Preferences(Preferences parent, NodeDescription metaData)
  {
    this.parent = parent;
    this.metaData = metaData;
    this.root = parent == null ? this : parent.root;
    // The root's path is "/". A child directly below the root gets "/name", because the root's path
    // already ends with a slash; nodes further down get "/a/b".
    this.path = parent == null ? "/" : (parent.isRoot() ? "" : parent.path) + '/' + metaData.getName();
    this.values = initValues(metaData);
    this.nodes = initNodes(metaData);
  }

  /**
   * Used by clone. The values array is copied, so writes to the clone do not touch the source's
   * slots, although the value objects themselves are shared. Children start empty and are filled
   * by clone(Preferences).
   */
  Preferences(Preferences parent, NodeDescription metaData,
              Object[] values)
  {
    this.parent = parent;
    this.metaData = metaData;
    this.root = parent == null ? this : parent.root;
    this.path = parent == null ? "/" : (parent.isRoot() ? "" : parent.path) + '/' + metaData.getName();
    this.values = values.clone();
    this.nodes = initNodes(metaData);    
  }

  /**
   * Example: metadata with two entries whose defaults are 3 and null gives the array {3, null}.
   */
  private static Object[] initValues(NodeDescription metaData)
  {
    int n = metaData.getEntryCount();
    if (n == 0)
      return EMTPY_VALUE_ARRAY;
    else
    {
      Object[] values = new Object[n];
      for (int i = 0; i < values.length; i++)
        values[i] = metaData.getEntry(i).getDefaultValue();
      return values;
    }
  }

  private static Preferences[] initNodes(NodeDescription metaData)
  {
    int n = metaData.getNodeCount();
    return n == 0 ? EMTPY_PREFERENCES_ARRAY : new Preferences[n];
  }


  public Preferences root()
  {
    return root;
  }

  public boolean isRoot()
  {
    return this == root;
  }


  public Preferences parent()
  {
    return parent;
  }

  public NodeDescription getMetaData()
  {
    return metaData;
  }


  /**
   * The stored object is turned back into text by the entry's own DataType; an unset entry gives
   * null rather than formatted text.
   */
  public String getString(String key)
  {
    int index = metaData.getIndexOfEntry(key);
    if (index == -1)
      throw new IllegalArgumentException("No such entry : " + key);
    
    Object value = values[index];
    return value == null ? null : metaData.getEntry(index).getType().format(value);
  }

  public Object get(String key)
  {
    int index = metaData.getIndexOfEntry(key);
    if (index == -1)
      throw new IllegalArgumentException("No such entry : " + key);

    return values[index];
  }

  public Object get(String key, Object defaultValue)
  {
    int index = metaData.getIndexOfEntry(key);
    if (index == -1)
      throw new IllegalArgumentException("No such entry : " + key);

    Object value = values[index];
    return value != null ? value : defaultValue; 
  }

  /**
   * The string default is parsed with the entry's type only when the slot is null, so a malformed
   * default throws InvalidDataFormatException only in that case.
   */
  public Object get(String key, String defaultValue)
  {
    int index = metaData.getIndexOfEntry(key);
    if (index == -1)
      throw new IllegalArgumentException("No such entry : " + key);

    Object value = values[index];
    return value != null ? value : parse(defaultValue, metaData.getEntry(index).getType());
  }


  public boolean getBoolean(String key, boolean defaultValue)
  {
    int index = metaData.getIndexOfEntry(key);
    if (index == -1)
      throw new IllegalArgumentException("No such entry : " + key);

    // The type check compares the DataType object by identity, not by name.
    if (metaData.getEntry(index).getType() != DataTypes.BOOLEAN)
      throw new IllegalArgumentException("Entry is not of type BOOLEAN : " + key);

    Object value = values[index];
    return value != null ? ((Boolean)value).booleanValue() : defaultValue;
  }

  public int getInt(String key, int defaultValue)
  {
    int index = metaData.getIndexOfEntry(key);
    if (index == -1)
      throw new IllegalArgumentException("No such entry : " + key);

    if (metaData.getEntry(index).getType() != DataTypes.INT)
      throw new IllegalArgumentException("Entry is not of type INT : " + key);

    Object value = values[index];
    return value != null ? ((Integer)value).intValue() : defaultValue;
  }

  public float getFloat(String key, float defaultValue)
  {
    int index = metaData.getIndexOfEntry(key);
    if (index == -1)
      throw new IllegalArgumentException("No such entry : " + key);

    if (metaData.getEntry(index).getType() != DataTypes.FLOAT)
      throw new IllegalArgumentException("Entry is not of type FLOAT : " + key);

    Object value = values[index];
    return value != null ? ((Float)value).floatValue() : defaultValue;
  }


  /**
   * The text is parsed while the lock is held. A STRING entry stores the text unchanged.
   */
  public void putString(String key, String value)
  {
    synchronized (root)
    {
      int index = metaData.getIndexOfEntry(key);
      if (index == -1)
        throw new IllegalArgumentException("No such entry : " + key);

      maybeChangeValue(index, parse(value, metaData.getEntry(index).getType()));
    }
  }

  public void put(String key, Object value)
  {
    synchronized (root)
    {
      int index = metaData.getIndexOfEntry(key);
      if (index == -1)
        throw new IllegalArgumentException("No such entry : " + key);

      // A null value skips the type check and clears the slot.
      if (value != null)
      {
        DataType type = metaData.getEntry(index).getType();
        if (!type.isInstance(value))
          throw new InvalidDataTypeException("Value is not an instance of type " +
                                             type.getName() + " : " + value);
      }
      maybeChangeValue(index, value);
    }
  }

  /**
   * Callers hold the root lock, so listeners run inside it. Example: old Integer 5 and new Integer
   * 5 are equal, so nothing is stored and no event fires.
   */
  private void maybeChangeValue(int index, Object value)
  {
    Object oldValue = values[index];
    if (oldValue == null ? value != null : !oldValue.equals(value))
    {
      values[index] = value;
      firePreferenceChanged(metaData.getEntry(index).getKey());
    }
  }

  public void putAll(Preferences preferences)
  {
    // Identical metadata guarantees that both values arrays have the same length and slot order.
    if (preferences.getMetaData() != metaData)
      throw new IllegalArgumentException("Incompatible nodes");

    synchronized (root)
    {
      putAll_noLock(preferences);
    }
  }

  /**
   * Copies the values of this node and of every described descendant.
   */
  public void putTree(Preferences preferences)
  {
    if (preferences.getMetaData() != metaData)
      throw new IllegalArgumentException("Incompatible nodes");

    synchronized (root)
    {
      putTree_noLock(preferences);
    }
  }

  private void putAll_noLock(Preferences preferences)
  {
    Object[] srcValues = preferences.values;
    for (int i = 0; i < values.length; i++)
      maybeChangeValue(i, srcValues[i]);
  }

  private void putTree_noLock(Preferences preferences)
  {
    putAll_noLock(preferences);

    int childCount = metaData.getNodeCount();
    for (int i = 0; i < childCount; i++)
    {
      String name = metaData.getNode(i).getName();
      // Calling child(name) on both sides creates any missing child, so the source tree is also
      // fully built as a side effect.
      child(name).putTree_noLock(preferences.child(name));
    }
  }


  /**
   * Creates the child node on first access and caches it in nodes. Every shown caller holds the
   * root lock, which keeps two threads from creating the same child twice.
   */
  protected Preferences child(String name)
  {
    int index = metaData.getIndexOfNode(name);
    if (index == -1)
      throw new IllegalArgumentException("No such node : " + name);
    
    Preferences child = nodes[index];
    if (child == null)
    {
      child = new Preferences(this, metaData.getNode(index));
      nodes[index] = child;
    }
    return child;
  }


  /**
   * Example: "a//b" takes child a, strips the extra slash from "/b", then recurses with "b". "/x"
   * restarts at the root, "/" gives the root itself, and "a/" gives child a. Recursive calls lock
   * the root again, which Java monitors allow.
   */
  public Preferences node(String pathName)
  {
    synchronized (root)
    {
      int i = pathName.indexOf('/');
      if (i == -1)
        return child(pathName);

      else if (i == 0)
      {
        String rest = pathName.substring(1, pathName.length());
        return rest.length() == 0 ? root : root.node(rest);
      }
      else
      {
        Preferences child = child(pathName.substring(0, i));
        String rest = pathName.substring(i+1, pathName.length());
        while (rest.length() > 0 && rest.charAt(0) == '/')
          rest = rest.substring(1, rest.length());

        return rest.length() == 0 ? child : child.node(rest);
      }
    }
  }

  public String[] nodeNames()
  {
    return metaData.getNodeNames();
  }


  public String[] entryKeys()
  {
    return metaData.getEntryKeys();
  }


  public String getName()
  {
    return metaData.getName();
  }

  public String getPath()
  {
    return path;
  }

  /**
   * The copy is built with no parent, so it becomes the root of a separate tree with path "/" even
   * when this node is not a root.
   */
  public Object clone()
  {
    return clone(null);
  }

  private Preferences clone(Preferences parent)
  {
    Preferences clone = new Preferences(parent, metaData, values);
    // Only children that were already created are copied. The rest are created on demand in the
    // clone as well.
    for (int i = 0; i < nodes.length; i++)
      if (nodes[i] != null)
        clone.nodes[i] = nodes[i].clone(clone);

    return clone;
  }
  
  /**
   * STRING values pass through without calling the DataType. For other types, a ParseException is
   * rethrown as the unchecked InvalidDataFormatException.
   */
  private static Object parse(String value, DataType type)
  {
    if (type == DataTypes.STRING)
      return value;
    else
      try
      {
        return type.parse(value);
      }
      catch(ParseException e)
      {
        throw new InvalidDataFormatException("Not a valid value for type " + type.getName() +
                                             " : " + value);
      }
  }

  //
  // Listener handling
  //

  public void addPreferenceChangeListener(String key, PreferenceChangeListener listener)
  {
    // Events carry the key of the changed entry, so the listener is wrapped in an
    // EntryChangeListener that forwards only events for this key.
    if (metaData.getEntry(key) == null)
      throw new IllegalArgumentException("No such entry : " + key);

    addPreferenceChangeListener(new EntryChangeListener(key, listener));
  }

	
	public void removePreferenceChangeListener(String key,
                                             PreferenceChangeListener listener)
  {
    if (metaData.getEntry(key) == null)
      throw new IllegalArgumentException("No such entry : " + key);

    // Reading the volatile field once into a local keeps the whole loop on the same list.
    ListenerList list = preferenceChangeListenerList;
    if (list != null)
      for (Object o : list)
        if (o instanceof EntryChangeListener)
        {
          EntryChangeListener ecl = (EntryChangeListener)o;
          // The listener is matched by identity and the key by equals. Only the first matching
          // wrapper is removed.
          if (ecl.listener == listener && key.equals(ecl.key))
          {
            list.remove(ecl);
            break;
          }
        }
  }

  public void addPreferenceChangeListener(PreferenceChangeListener listener)
  {
    // The outer check skips the lock once the list exists. The inner check stops two threads from
    // each creating a list and losing a listener.
    if (preferenceChangeListenerList == null)
    {
      synchronized(this)
      {
        if (preferenceChangeListenerList == null)
          preferenceChangeListenerList = new ListenerList();
      }
    }
    preferenceChangeListenerList.add(listener);
  }
	
	public void removePreferenceChangeListener(PreferenceChangeListener listener)
  {
    ListenerList list = preferenceChangeListenerList;
    if (list != null)
      list.remove(listener);
  }

  public void addHierarchyChangeListener(HierarchyChangeListener listener)
  {
    if (hierarchyChangeListenerList == null)
    {
      synchronized (this)
      {
        if (hierarchyChangeListenerList == null)
          hierarchyChangeListenerList = new ListenerList();
      }
    }
    hierarchyChangeListenerList.add(listener);
  }
	
	public void removeHierarchyChangeListener(HierarchyChangeListener listener)
  {
    ListenerList list = hierarchyChangeListenerList;
    if (list != null)
      list.remove(listener);
  }

	
	/**
	 * This node's own listeners are notified first, then the hierarchy event travels from this
	 * node upward.
	 */
	protected void firePreferenceChanged(final String key)
  {
    ListenerList list = preferenceChangeListenerList;
		if (list != null)
    {
			list.dispatchEvent(PreferenceChangeEvent.DISPATCHER,
                         new PreferenceChangeEvent(this, key));
    }
    fireHierarchyChanged(this, key);
	}

  /**
   * source stays the node whose value changed, while the event is built with this set to each
   * ancestor in turn, ending at the root.
   */
  private void fireHierarchyChanged(final Preferences source, String key)
  {
    ListenerList list = hierarchyChangeListenerList;
    if (list != null)
    {
      list.dispatchEvent(HierarchyChangeEvent.DISPATCHER,
                         new HierarchyChangeEvent(this, source, key));
    }
    if (parent != null)
      parent.fireHierarchyChanged(source, key);
  }


  //
  // Global preferences
  //

  public static Preferences getGlobalInstance()
  {
    return globalPreferences;
  }


  public static void setGlobalInstance(Preferences prefs)
  {
    globalPreferences = prefs;
  }



  /**
   * The wrapped listener and key are package-visible so that removePreferenceChangeListener can
   * match a wrapper against the original listener.
   */
  final static class EntryChangeListener implements PreferenceChangeListener
  {
    final PreferenceChangeListener listener;
    final String key;

    EntryChangeListener(String key, PreferenceChangeListener listener)
    {
      this.listener = listener;
      this.key = key;
    }

    public void preferenceChange(PreferenceChangeEvent e)
    {
      if (e.getKey().equals(key))
        listener.preferenceChange(e);
    }
  }

}
