/*
 * Keeps the ArbolGen table name, its column names and its CREATE TABLE statement in one place, so
 * SQL built elsewhere can use these constants instead of literal strings.
 */
package com.calteno.arbolgenealogico.utilidades;

public class Utilidades {
    public static final String TABLA_ARBOL = "ArbolGen";
    public static final String CAMPO_INDICE = "Indice";
    public static final String CAMPO_NIVEL = "Nivel";
    public static final String CAMPO_VOLVER = "Volver";
    public static final String CAMPO_FOTO = "Foto";
    public static final String CAMPO_COLOR = "Color";
    public static final String CAMPO_NOMBRE = "Nombre";
    public static final String CAMPO_NEXTNIVEL = "NextNivel";
    public static final String CAMPO_PARENTESCO = "Parentesco";
    public static final String CAMPO_ORDEN = "Orden";
    public static final String CAMPO_COMENTARIO = "Comentario";

    /**
     * The statement is assembled from the name constants, so renaming one constant also changes
     * the schema text. Indice is the INTEGER PRIMARY KEY, count-like columns are INT and the rest
     * are TEXT. No NOT NULL constraints are declared, so every column except the key accepts null.
     */
    public static final String CREAR_TABLA_ARBOL = "CREATE TABLE " + TABLA_ARBOL + " (" +
            CAMPO_INDICE + " INTEGER PRIMARY KEY, " +
            CAMPO_NIVEL + " INT, " +
            CAMPO_VOLVER + " INT, " +
            CAMPO_FOTO + " TEXT, " +
            CAMPO_COLOR + " TEXT, " +
            CAMPO_NOMBRE + " TEXT, " +
            CAMPO_NEXTNIVEL + " INT, " +
            CAMPO_PARENTESCO + " TEXT, " +
            CAMPO_ORDEN + " INT, " +
            CAMPO_COMENTARIO + " TEXT)";
}
