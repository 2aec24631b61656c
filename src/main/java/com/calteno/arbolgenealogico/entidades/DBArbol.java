/*
 * Holds one row of the ArbolGen table as a mutable bean. Each field mirrors one column declared in
 * Utilidades.CREAR_TABLA_ARBOL. Callers either pass all ten values to the full constructor, or
 * start from the empty one and fill fields through the setters.
 */
package com.calteno.arbolgenealogico.entidades;

public class DBArbol {
    /**
     * Numeric fields are boxed Integer, so a column left NULL can stay null here instead of
     * turning into 0. Indice holds the table's primary key.
     */
    private Integer Indice;
    private Integer Nivel;
    private Integer Volver;
    private String Foto;
    private String Color;
    private String Nombre;
    /**
     * Backs the NextNivel column.
     */
    private Integer NextNivel;
    private String Parentesco;
    private Integer Orden;
    private String Comentario;

    /**
     * Leaves every field null, for callers that assign values afterwards through the setters.
     */
    public DBArbol(){

    }

    /**
     * Parameters follow the column order in CREAR_TABLA_ARBOL.
     */
    public DBArbol(Integer indice, Integer nivel, Integer volver, String foto, String color, String nombre, Integer nextnivel, String parentesco, Integer orden, String comentario) {
        // Each argument is stored as given, with no null or range check, so an omitted value stays
        // null.
        Indice = indice;
        Nivel = nivel;
        Volver = volver;
        Foto = foto;
        Color = color;
        Nombre = nombre;
        NextNivel = nextnivel;
        Parentesco = parentesco;
        Orden = orden;
        Comentario = comentario;
    }

    public Integer getIndice() {
        return Indice;
    }

    /**
     * Changing the key only changes this object; nothing checks it against existing rows.
     */
    public void setIndice(Integer indice) {
        Indice = indice;
    }

    public Integer getNivel() {
        return Nivel;
    }

    public void setNivel(Integer nivel) {
        Nivel = nivel;
    }

    public Integer getVolver() {
        return Volver;
    }

    public void setVolver(Integer volver) {
        Volver = volver;
    }

    public String getFoto() {
        return Foto;
    }

    public void setFoto(String foto) {
        Foto = foto;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public Integer getNextNivel() {
        return NextNivel;
    }

    public void setNextNivel(Integer nextnivel) {
        NextNivel = nextnivel;
    }

    public String getParentesco() {
        return Parentesco;
    }

    public void setParentesco(String parentesco) {
        Parentesco = parentesco;
    }

    public Integer getOrden() {
        return Orden;
    }

    public void setOrden(Integer orden) {
        Orden = orden;
    }

    public String getComentario() {
        return Comentario;
    }

    /**
     * Like every setter here, this stores the value unchecked and touches no table; persisting the
     * change is up to the caller.
     */
    public void setComentario(String comentario) {
        Comentario = comentario;
    }
}
