// Stand-in for io.realm.RealmList (Realm Java): a to-many link of an entity, a plain list here.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
