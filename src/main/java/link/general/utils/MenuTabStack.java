/*
 * A last-in-first-out stack of menu levels built on Vector, with the top as the last element, and
 * Parcelable so it can be written to a Parcel. It writes its elements bottom to top, and the
 * parcel constructor pushes them back in that same order.
 */
package link.general.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Vector;

public class MenuTabStack extends Vector<MainMenuStackItem> implements Parcelable {

    public MenuTabStack() {
    }

    protected MenuTabStack(Parcel in) {
        ArrayList<MainMenuStackItem> array = new ArrayList<>();
        in.readList(array, MainMenuStackItem.class.getClassLoader());
        for (MainMenuStackItem item : array) {
            push(item);
        }
    }

    public MainMenuStackItem push(MainMenuStackItem item) {
        addElement(item);
        return item;
    }

    /**
     * peek runs before the removal, so an empty stack throws EmptyStackException and is left
     * unchanged.
     */
    public synchronized MainMenuStackItem pop() {
        int len = size();
        MainMenuStackItem obj = peek();
        removeElementAt(len - 1);
        return obj;
    }

    public synchronized MainMenuStackItem peek() {
        int len = size();
        if (len == 0)
            throw new EmptyStackException();
        return elementAt(len - 1);
    }

    public boolean empty() {
        return size() == 0;
    }

    /**
     * Returns the one-based distance from the top, comparing with equals. With three items the top
     * gives 1 and the bottom gives 3; an absent item gives -1.
     */
    public synchronized int search(Object o) {
        int i = lastIndexOf(o);
        if (i >= 0) {
            return size() - i;
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = size();
        ArrayList<MainMenuStackItem> array = new ArrayList<>(size);
        // bottom first, so that pushing the items back in order restores the same stack
        for (int i = 0; i < size; i++) {
            array.add(get(i));
        }
        dest.writeList(array);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuTabStack> CREATOR = new Creator<MenuTabStack>() {
        @Override
        public MenuTabStack createFromParcel(Parcel in) {
            return new MenuTabStack(in);
        }

        @Override
        public MenuTabStack[] newArray(int size) {
            return new MenuTabStack[size];
        }
    };
}
