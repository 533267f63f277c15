/*
 * Realm entity for a history entry with id, name, url, image and state. Its accessors forward to
 * realmGet$ and realmSet$ methods, which a managed proxy overrides. toString builds a readable
 * dump from the same realmGet$ calls.
 */
package com.sellerix.wallet.entity.realm;

import io.realm.HistoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class History extends RealmObject implements HistoryRealmProxyInterface {

    private String id;
    private String name;
    private String url;
    private String img;
    private String state;

    public History() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The four-argument constructor does not set id, so the id stays null unless setId is called
     * afterwards.
     */
    public History(String name, String url, String img, String state) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$name(name);
        realmSet$url(url);
        realmSet$img(img);
        realmSet$state(state);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getImg() {
        return realmGet$img();
    }

    public void setImg(String img) {
        realmSet$img(img);
    }

    public String getState() {
        return realmGet$state();
    }

    public void setState(String state) {
        realmSet$state(state);
    }

    /**
     * Reads through realmGet$ so that a managed proxy prints its stored values. A null field
     * prints as the text null inside quotes. For example, new History("Home","u","i","1") gives
     * History{id='null', name='Home', url='u', img='i', state='1'}.
     */
    @Override
    public String toString() {
        return "History{" +
                "id='" + realmGet$id() + '\'' +
                ", name='" + realmGet$name() + '\'' +
                ", url='" + realmGet$url() + '\'' +
                ", img='" + realmGet$img() + '\'' +
                ", state='" + realmGet$state() + '\'' +
                '}';
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$img() {
        return img;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$state() {
        return state;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$img(String img) {
        this.img = img;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$state(String state) {
        this.state = state;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
