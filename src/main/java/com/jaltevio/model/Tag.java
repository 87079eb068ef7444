package com.jaltevio.model;

/**
 * An article's tag. A plain Java class, so the database's Moshi (without Kotlin support) can store
 * an article's tags as JSON.
 */
public class Tag {
    private final String id;
    private final String name;

    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tag tag = (Tag) o;
        return (id != null ? id.equals(tag.id) : tag.id == null)
                && (name != null ? name.equals(tag.name) : tag.name == null);
    }

    @Override
    public int hashCode() {
        return 31 * (id != null ? id.hashCode() : 0) + (name != null ? name.hashCode() : 0);
    }
}
