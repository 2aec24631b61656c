/*
 * Shows one family group of the genealogy tree at a time, read from the ArbolGen table, and lets
 * the user walk between groups. codArbol holds the Nivel being shown. cargardatos counts that
 * group's children with numerohijos and loads its rows; then ocultahijos hides unused child slots
 * and presentardatos fills two couple slots and six child slots. Tapping a photo jumps to that
 * member's NextNivel group, back returns to the group's Volver, and tapping a name opens Ficha for
 * that row. Groups with more than six children are paged six at a time through txtnumhijos, which
 * reset clears on every group change.
 */
package com.calteno.arbolgenealogico;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calteno.arbolgenealogico.entidades.DBArbol;

import java.util.ArrayList;

public class Familia extends AppCompatActivity {
    ConexionSQLiteHelper conn;
    ArrayList<DBArbol> listaArbol;
    TextView txtpar1, txtpar2, txtson1, txtson2, txtson3, txtson4, txtson5, txtson6;
    ImageView imgpar1, imgpar2, imgson1, imgson2, imgson3, imgson4, imgson5, imgson6;
    FrameLayout frm1, frm2, frm3, frm4, frm5, frm6, frm7, frm8;
    Button btnmashijos, btnmenoshijos;
    /**
     * txtHijos is the number of rows with Parentesco 'D' in the current group, and txtVolver is
     * the group that back returns to. txtnext1 and txtnext2 hold the couple's NextNivel and
     * txtnext3 to txtnext8 those of the six child slots. codArbol is the Nivel shown, and
     * txtnumhijos is the paging offset, always a multiple of six.
     */
    Integer txtNivel, txtHijos, txtVolver, txtnext1, txtnext2, txtnext3, txtnext4, txtnext5, txtnext6, txtnext7, txtnext8, codArbol, txtnumhijos;
    /**
     * Indice of the row shown in each slot, numbered like txtnext; the name listeners pass it on
     * to Ficha.
     */
    Integer ind1, ind2, ind3, ind4, ind5, ind6, ind7, ind8;
    /**
     * Comentario of the row in each slot, where "x" blocks opening the card. ind carries the
     * chosen Indice to llamarficha as text.
     */
    String txtcom1, txtcom2, txtcom3, txtcom4, txtcom5, txtcom6, txtcom7, txtcom8, ind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familia);

        imgson1 = findViewById(R.id.img_son1);
        imgson2 = findViewById(R.id.img_son2);
        imgson3 = findViewById(R.id.img_son3);
        imgson4 = findViewById(R.id.img_son4);
        imgson5 = findViewById(R.id.img_son5);
        imgson6 = findViewById(R.id.img_son6);
        imgpar1 = findViewById(R.id.img_par1);
        imgpar2 = findViewById(R.id.img_par2);

        frm1 = findViewById(R.id.frameLayout1);
        frm2 = findViewById(R.id.frameLayout2);
        frm3 = findViewById(R.id.frameLayout3);
        frm4 = findViewById(R.id.frameLayout4);
        frm5 = findViewById(R.id.frameLayout5);
        frm6 = findViewById(R.id.frameLayout6);
        frm7 = findViewById(R.id.frameLayout7);
        frm8 = findViewById(R.id.frameLayout8);

        txtson1 = findViewById(R.id.txt_son1);
        txtson2 = findViewById(R.id.txt_son2);
        txtson3 = findViewById(R.id.txt_son3);
        txtson4 = findViewById(R.id.txt_son4);
        txtson5 = findViewById(R.id.txt_son5);
        txtson6 = findViewById(R.id.txt_son6);
        txtpar1 = findViewById(R.id.txt_par1);
        txtpar2 = findViewById(R.id.txt_par2);
         btnmashijos = findViewById(R.id.btn_mashijos);
         btnmenoshijos = findViewById(R.id.btn_menoshijos);
        btnmashijos.setVisibility(View.INVISIBLE);
        btnmenoshijos.setVisibility(View.INVISIBLE);

        // The first screen is always group 1, starting from its first page of children.
        codArbol = 1;
        txtnumhijos = 0;

        // This load must run before any tap, because the listeners below read the txtnext, txtcom
        // and ind fields it fills.
        cargardatos();

        // Each child photo opens the group in that row's NextNivel; zero means the member has no
        // group below, so the tap is ignored. reset runs before cargardatos so that the new group
        // starts on its first page of children and its arrows are recomputed.
        imgson1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtnext3 != 0) {
                    codArbol = txtnext3;
                    reset();
                    cargardatos();
                }
            }
        });

        imgson2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtnext4 != 0) {
                    codArbol = txtnext4;
                    reset();
                    cargardatos();
                }
            }
        });

        imgson3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtnext5 != 0) {
                    codArbol = txtnext5;
                    reset();
                    cargardatos();
                }
            }
        });

        imgson4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtnext6 != 0) {
                    codArbol = txtnext6;
                    reset();
                    cargardatos();
                }
            }
        });

        imgson5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtnext7 != 0) {
                    codArbol = txtnext7;
                    reset();
                    cargardatos();
                }
            }
        });

        imgson6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtnext8 != 0) {
                    codArbol = txtnext8;
                    reset();
                    cargardatos();
                }
            }
        });

        // The couple's photos follow the same rule with txtnext1 and txtnext2.
        imgpar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtnext1 != 0) {
                    codArbol = txtnext1;
                    reset();
                    cargardatos();
                }
            }
        });



        imgpar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtnext2 != 0) {
                    codArbol = txtnext2;
                    reset();
                    cargardatos();
                }
            }
        });

        // Tapping a name opens that member's card in Ficha unless its comment is exactly "x". The
        // first child name shows slot 3's row, so it uses txtcom3 and ind3.
        txtson1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtcom3.equals("x")) {
                    ind = ind3+"";
                    llamarficha();
                }
            }
        });

        txtson2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtcom4.equals("x")) {
                    ind = ind4+"";

                    llamarficha();
                }
            }
        });

        txtson3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtcom5.equals("x")) {
                    ind = ind5+"";
                    llamarficha();
                }
            }
        });

        txtson4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtcom6.equals("x")) {
                    ind = ind6+"";
                    llamarficha();
                }
            }
        });

        txtson5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtcom7.equals("x")) {
                    ind = ind7+"";
                    llamarficha();
                }
            }
        });

        txtson6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtcom8.equals("x")) {
                    ind = ind8+"";
                    llamarficha();
                }
            }
        });

        // The couple's names use slots 1 and 2 with the same "x" rule.
        txtpar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtcom1.equals("x")) {
                    ind = ind1+"";
                    llamarficha();
                }
            }
        });

        txtpar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtcom2.equals("x")) {
                    ind = ind2+"";
                    llamarficha();
                }
            }
        });

    }

    /**
     * Back climbs to the group in the first row's Volver column. Volver 0 marks the top group,
     * where back leaves the activity instead.
     */
    @Override
    public void onBackPressed() {
        if (txtVolver == 0)
            finish();
        else {
            codArbol = txtVolver;
            reset();
            cargardatos();
        }
    }

    /**
     * Sets the paging offset back to the first six children and hides both arrows; cargardatos
     * then shows the forward arrow again if the new group has more than six children.
     */
    private void reset(){
        txtnumhijos = 0;
        btnmashijos.setVisibility(View.INVISIBLE);
        btnmenoshijos.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses whatever ind the caller just set, so each name listener must assign ind first.
     */
    private void llamarficha() {
        Intent intent = new Intent(getApplicationContext(), Ficha.class);
        intent.putExtra("WHO", ind);
        startActivity(intent);

    }

    /**
     * Loads the group codArbol and redraws the screen. numerohijos runs first because it replaces
     * listaArbol, which this method then rebuilds with the group's rows. It reads txtnumhijos
     * without clearing it, so callers that change group call reset beforehand.
     */
    private void cargardatos() {
        numerohijos();
        // en función de los hijos muestra u oculta las flechas
        if (txtHijos > 6) {
            btnmashijos.setVisibility(View.VISIBLE);
        }
        else{
            btnmashijos.setVisibility(View.INVISIBLE);
        }
        // The database name and version 3 must match every other opener; a different version would
        // trigger onUpgrade and drop the table.
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        listaArbol = new ArrayList(); // miembros del nivel actual

        // presentardatos treats the first two rows as the couple and the rest, in Orden order, as
        // the children. The couple's Parentesco values must therefore sort before 'D' for the
        // slots to line up.
        Cursor cursor = db.rawQuery("SELECT * FROM ArbolGen WHERE Nivel=" + codArbol +" ORDER BY Nivel, Parentesco, Orden", null);
        while (cursor.moveToNext()) {
            DBArbol miembro = new DBArbol();
                miembro.setIndice(cursor.getInt(0));
                miembro.setNivel(cursor.getInt(1));
                miembro.setVolver(cursor.getInt(2));
                miembro.setFoto(cursor.getString(3));
                miembro.setColor(cursor.getString(4));
                miembro.setNombre(cursor.getString(5));
                miembro.setNextNivel(cursor.getInt(6));
                miembro.setParentesco(cursor.getString(7));
                miembro.setOrden(cursor.getInt(8));
                miembro.setComentario(cursor.getString(9));
            listaArbol.add(miembro);
        }
        cursor.close();
        // A group with no rows ends the activity with a notice; the database is still closed after
        // the branch.
        if (listaArbol.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_bbddvacia), Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            // Every row matches the same Nivel through the WHERE clause, so the first row's Nivel
            // and Volver describe the whole group.
            txtNivel = listaArbol.get(0).getNivel();
            txtVolver = listaArbol.get(0).getVolver();
            ocultahijos();
            presentardatos();
        }
        db.close();
    }

    /**
     * Stores in txtHijos the number of rows in group codArbol whose Parentesco is 'D'. COUNT
     * always yields exactly one row, so get(0) exists and the value is 0 when the group has no
     * children.
     */
    private void numerohijos(){

        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        listaArbol = new ArrayList();

        Cursor cursor = db.rawQuery("SELECT COUNT(Orden) FROM ArbolGen WHERE Nivel=" + codArbol +" AND Parentesco='D'", null);

        while (cursor.moveToNext()) {
            DBArbol miembro = new DBArbol();
            miembro.setOrden(cursor.getInt(0));
            listaArbol.add(miembro);
        }
        txtHijos = listaArbol.get(0).getOrden() ;
        cursor.close();
        db.close();
    }

    /**
     * Shows all six child slots, then hides slot k when txtHijos <= txtnumhijos + k - 1. For
     * example, with txtHijos 8 on the second page (offset 6), slots 1 and 2 stay visible and slots
     * 3 to 6 disappear. The first test uses ==, which gives the same result here because the
     * offset stays below txtHijos whenever the group has children.
     */
    private void ocultahijos(){
        frm3.setVisibility(View.VISIBLE);
        txtson1.setVisibility(View.VISIBLE);
        frm4.setVisibility(View.VISIBLE);
        txtson2.setVisibility(View.VISIBLE);
        frm5.setVisibility(View.VISIBLE);
        txtson3.setVisibility(View.VISIBLE);
        frm6.setVisibility(View.VISIBLE);
        txtson4.setVisibility(View.VISIBLE);
        frm7.setVisibility(View.VISIBLE);
        txtson5.setVisibility(View.VISIBLE);
        frm8.setVisibility(View.VISIBLE);
        txtson6.setVisibility(View.VISIBLE);
        if (txtHijos == txtnumhijos + 0){
            frm3.setVisibility(View.GONE);
            txtson1.setVisibility(View.GONE);
        }

        if (txtHijos <= txtnumhijos + 1) {
            frm4.setVisibility(View.GONE);
            txtson2.setVisibility(View.GONE);
        }

        if (txtHijos <= txtnumhijos + 2) {
            frm5.setVisibility(View.GONE);
            txtson3.setVisibility(View.GONE);
        }
        if (txtHijos <= txtnumhijos + 3){
            frm6.setVisibility(View.GONE);
            txtson4.setVisibility(View.GONE);
        }
        if (txtHijos <= txtnumhijos + 4){
            frm7.setVisibility(View.GONE);
            txtson5.setVisibility(View.GONE);
        }
        if (txtHijos <= txtnumhijos + 5){
            frm8.setVisibility(View.GONE);
            txtson6.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the couple from rows 0 and 1, and fills child slot k from row txtnumhijos + 1 + k,
     * only when the list is long enough. With offset 6 and 10 rows, slots 1 and 2 receive rows 8
     * and 9. Slots left unfilled keep their earlier values, but ocultahijos hides them when the
     * row count matches txtHijos.
     */
    private void presentardatos(){

        if (listaArbol.size() >= 2){
            // Foto holds a file name that is resolved against a fixed folder on external storage.
            Uri uri = Uri.parse("/storage/emulated/0/ArbolGen/" + listaArbol.get(0).getFoto());
            imgpar1.setImageURI(uri);
            uri = Uri.parse("/storage/emulated/0/ArbolGen/" + listaArbol.get(1).getFoto());
            imgpar2.setImageURI(uri);
            txtpar1.setText( listaArbol.get(0).getNombre() );
            txtpar2.setText( listaArbol.get(1).getNombre() );
            txtcom1 = listaArbol.get(0).getComentario();
            txtcom2 = listaArbol.get(1).getComentario();
            ind1 = listaArbol.get(0).getIndice();
            ind2 = listaArbol.get(1).getIndice();
            // si el nombre del segundo miembro está vacío se oculta
            if (txtpar2.getText().toString().equals("")) {
                frm2.setVisibility(View.GONE);
                txtpar2.setVisibility(View.GONE);
            }
            else {
                frm2.setVisibility(View.VISIBLE);
                txtpar2.setVisibility(View.VISIBLE);
            }
            txtnext1 = listaArbol.get(0).getNextNivel();
            txtnext2 = listaArbol.get(1).getNextNivel();
            // Color "N" paints the frame dark gray, and any other value paints it cyan.
            if ( listaArbol.get(0).getColor().equals("N") ) frm1.setBackgroundColor(Color.DKGRAY);
            else frm1.setBackgroundColor(Color.CYAN);
            if ( listaArbol.get(1).getColor().equals("N")) frm2.setBackgroundColor(Color.DKGRAY);
            else frm2.setBackgroundColor(Color.CYAN);
        }
        // presenta hijos
        if (listaArbol.size() >= txtnumhijos + 3) {
            // size >= offset + 3 ensures that index offset + 2 exists. Each following block
            // repeats this check one row further along.
            Uri uri = Uri.parse("/storage/emulated/0/ArbolGen/" + listaArbol.get(txtnumhijos + 2).getFoto());
            imgson1.setImageURI(uri);
            txtson1.setText(listaArbol.get(txtnumhijos + 2).getNombre());
            txtnext3 = listaArbol.get(txtnumhijos + 2).getNextNivel();
            txtcom3 = listaArbol.get(txtnumhijos + 2).getComentario();
            ind3 = listaArbol.get(txtnumhijos + 2).getIndice();
            if ( listaArbol.get(txtnumhijos + 2).getColor().equals("N")) frm3.setBackgroundColor(Color.DKGRAY);
            else frm3.setBackgroundColor(Color.CYAN);
        }
                if (listaArbol.size() >= txtnumhijos + 4) {
                Uri uri = Uri.parse("/storage/emulated/0/ArbolGen/" + listaArbol.get(txtnumhijos + 3).getFoto());
                imgson2.setImageURI(uri);
                txtson2.setText(listaArbol.get(txtnumhijos + 3).getNombre());
                txtnext4 = listaArbol.get(txtnumhijos + 3).getNextNivel();
                txtcom4 = listaArbol.get(txtnumhijos + 3).getComentario();
                ind4 = listaArbol.get(txtnumhijos + 3).getIndice();
                    if ( listaArbol.get(txtnumhijos + 3).getColor().equals("N")) frm4.setBackgroundColor(Color.DKGRAY);
                    else frm4.setBackgroundColor(Color.CYAN);

            }
        if (listaArbol.size() >= txtnumhijos + 5) {
            Uri uri = Uri.parse("/storage/emulated/0/ArbolGen/" + listaArbol.get(txtnumhijos + 4).getFoto());
            imgson3.setImageURI(uri);
            txtson3.setText(listaArbol.get(txtnumhijos + 4).getNombre());
            txtnext5 = listaArbol.get(txtnumhijos + 4).getNextNivel();
            txtcom5 = listaArbol.get(txtnumhijos + 4).getComentario();
            ind5 = listaArbol.get(txtnumhijos + 4).getIndice();
            if ( listaArbol.get(txtnumhijos + 4).getColor().equals("N")) frm5.setBackgroundColor(Color.DKGRAY);
            else frm5.setBackgroundColor(Color.CYAN);
        }
        if (listaArbol.size() >= txtnumhijos + 6) {
            Uri uri = Uri.parse("/storage/emulated/0/ArbolGen/" + listaArbol.get(txtnumhijos + 5).getFoto());
            imgson4.setImageURI(uri);
            txtson4.setText(listaArbol.get(txtnumhijos + 5).getNombre());
            txtnext6 = listaArbol.get(txtnumhijos + 5).getNextNivel();
            txtcom6 = listaArbol.get(txtnumhijos + 5).getComentario();
            ind6 = listaArbol.get(txtnumhijos + 5).getIndice();
            if ( listaArbol.get(txtnumhijos + 5).getColor().equals("N")) frm6.setBackgroundColor(Color.DKGRAY);
            else frm6.setBackgroundColor(Color.CYAN);
        }
        if (listaArbol.size() >= txtnumhijos + 7) {
            Uri uri = Uri.parse("/storage/emulated/0/ArbolGen/" + listaArbol.get(txtnumhijos + 6).getFoto());
            imgson5.setImageURI(uri);
            txtson5.setText(listaArbol.get(txtnumhijos + 6).getNombre());
            txtnext7 = listaArbol.get(txtnumhijos + 6).getNextNivel();
            txtcom7 = listaArbol.get(txtnumhijos + 6).getComentario();
            ind7 = listaArbol.get(txtnumhijos + 6).getIndice();
            if ( listaArbol.get(txtnumhijos + 6).getColor().equals("N")) frm7.setBackgroundColor(Color.DKGRAY);
            else frm7.setBackgroundColor(Color.CYAN);
        }
        if (listaArbol.size() >= txtnumhijos + 8) {
            Uri uri = Uri.parse("/storage/emulated/0/ArbolGen/" + listaArbol.get(txtnumhijos + 7).getFoto());
            imgson6.setImageURI(uri);
            txtson6.setText(listaArbol.get(txtnumhijos + 7).getNombre());
            txtnext8 = listaArbol.get(txtnumhijos + 7).getNextNivel();
            txtcom8 = listaArbol.get(txtnumhijos + 7).getComentario();
            ind8 = listaArbol.get(txtnumhijos + 7).getIndice();
            if ( listaArbol.get(txtnumhijos + 7).getColor().equals("N")) frm8.setBackgroundColor(Color.DKGRAY);
            else frm8.setBackgroundColor(Color.CYAN);
        }
    }

    /**
     * Moves forward six children while more remain beyond the current page. With txtHijos 13, the
     * offset goes from 0 to 6 and then to 12; the last page shows only row 14, and the arrow then
     * hides because 12 >= 7.
     */
    public void mashijos(View view) {
        if (txtnumhijos < txtHijos - 6) {
                txtnumhijos = txtnumhijos + 6;
                ocultahijos();
                presentardatos();
                btnmenoshijos.setVisibility(Button.VISIBLE);

        }
        if (txtnumhijos >= txtHijos - 6) btnmashijos.setVisibility(View.INVISIBLE);
    }

    /**
     * Steps back one page. The forward arrow reappears because a later page now exists, and the
     * back arrow hides once the offset returns to 0.
     */
    public void menoshijos(View view) {
        if (txtnumhijos > 0){
                txtnumhijos = txtnumhijos - 6;
                ocultahijos();
                presentardatos();
                btnmashijos.setVisibility(Button.VISIBLE);
            }
        if (txtnumhijos == 0) btnmenoshijos.setVisibility(View.INVISIBLE);
    }
}
