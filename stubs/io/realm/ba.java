// Stand-in for io.realm.RealmList (Realm Java, shrunk name ba): a to-many link of an entity, a plain list here.
package io.realm;

import java.util.ArrayList;

public class ba<E> extends ArrayList<E> {
}
