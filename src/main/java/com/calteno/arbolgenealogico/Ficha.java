/*
 * Shows one family member's record. onCreate reads the ArbolGen row whose Indice equals the "WHO"
 * extra and loads that row's photo from the ArbolGen folder on external storage. It then fills the
 * name view and the scrollable comment view from the same row. The background turns dark gray when
 * the row's Color is "N" and cyan otherwise.
 */
package com.calteno.arbolgenealogico;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calteno.arbolgenealogico.entidades.DBArbol;

import java.util.ArrayList;

public class Ficha extends AppCompatActivity {

    TextView txtNombre, txtFicha;
    ImageView imgFicha;
    FrameLayout frameFondo;
    Integer ind;
    ConexionSQLiteHelper conn;
    ArrayList<DBArbol> listaArbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha);

        txtNombre = findViewById(R.id.txt_nombre);
        txtFicha = findViewById(R.id.txt_ficha);
        imgFicha = findViewById(R.id.img_ficha);
        frameFondo = findViewById(R.id.frameLayout2);

        // The "WHO" extra must be an integer string, because Integer.parseInt throws on null or
        // other text before any query runs.
        ind = Integer.parseInt(getIntent().getStringExtra("WHO"));

        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        DBArbol obj;
        listaArbol = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM ArbolGen WHERE Indice=" + ind, null);
        while (cursor.moveToNext()) {
            obj = new DBArbol();
            // Columns are read by position, so this expects the table order Indice, Nivel, Volver,
            // Foto, Color, Nombre, NextNivel, Parentesco, Orden, Comentario, the same order the
            // inserts in this app name.
            obj.setIndice(cursor.getInt(0));
            obj.setNivel(cursor.getInt(1));
            obj.setVolver(cursor.getInt(2));
            obj.setFoto(cursor.getString(3));
            obj.setColor(cursor.getString(4));
            obj.setNombre(cursor.getString(5));
            obj.setNextNivel(cursor.getInt(6));
            obj.setParentesco(cursor.getString(7));
            obj.setOrden(cursor.getInt(8));
            obj.setComentario(cursor.getString(9));
            listaArbol.add(obj);
        }
        // Only the first matching row is shown. With no match, listaArbol is empty and get(0)
        // throws.
        Uri ruta = Uri.parse("/storage/emulated/0/ArbolGen/" + listaArbol.get(0).getFoto());
        imgFicha.setImageURI(ruta);
        txtNombre.setText(listaArbol.get(0).getNombre());
        txtFicha.setText(listaArbol.get(0).getComentario());
        txtFicha.setMovementMethod(new ScrollingMovementMethod());

        // Color holds "A" or "N", as Miembro and Nivel store it from their vivo checkbox.
        if(listaArbol.get(0).getColor().equals("N")){
            frameFondo.setBackgroundColor(Color.DKGRAY);
        }
        else{
            frameFondo.setBackgroundColor(Color.CYAN);
        }
        cursor.close();
        db.close();
    }
}
