// Stand-in for the Realm database library's io.realm.RealmResults (in-memory replacement, see io.realm.Realm).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The managed objects a query found, in store order (creation order) unless sorted.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final List<E> mItems;

    RealmResults(List<E> items) {
        mItems = items;
    }

    @Override
    public E get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    /**
     * A new result ordered by the field's value (null first when ascending); equal values keep their order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Comparable> ascending = Comparator.nullsFirst(Comparator.<Comparable>naturalOrder());
        Comparator<Comparable> order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        List<E> sorted = new ArrayList<>(mItems);
        sorted.sort((a, b) -> order.compare((Comparable) Realm.readField(a, fieldName),
                (Comparable) Realm.readField(b, fieldName)));
        return new RealmResults<>(sorted);
    }
}
