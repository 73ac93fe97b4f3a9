/*
 * A Swing applet, also runnable as a window through main, that estimates π four ways side by side:
 * the alternating odd-denominator series, the sum of inverse squares, random dots in a square with
 * an inscribed circle, and needles dropped between two parallel lines. Start launches a worker
 * thread in run(). On each pass it advances every checked method, writes its count, denominator or
 * hits, and estimate into text fields, and draws that step through paint1 to paint4. The inner
 * panels store their sizes and line geometry in shared fields each time they paint, and the worker
 * reads them; they stay zero until a panel has painted. calcMode is shared by the event thread and
 * the worker and drives the start, pause and clear states.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Random;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Pi extends JApplet implements Runnable {
    String version="[Ver 1.0]";
    /**
     * main sets this to 0 before building the window.
     */
    static int appletMode=1; //0:application,1:applet
    /**
     * Lets the anonymous listener below hand the applet to new Thread as its Runnable.
     */
    Pi pf = this;

    //--- スレッド定義 ---
    Thread th;

    //--- その他定義 ---
    Random rand = new Random();
    Color colBtn;
    Color colTbl[] = {Color.GRAY, Color.GREEN, Color.RED };
    /**
     * Start moves 0 to 1 and creates a thread, 1 to 2 pauses, and 2 to 1 resumes the same thread.
     * Clear sets 0, which ends the worker.
     */
    int calcMode=0; //0:stop,1:start,2:stop
    /**
     * run sets this to 1 for about 100 ms while repainting, so panels 3 and 4 redraw without their
     * sample marks.
     */
    int clearP=0; //0:normal,1:clear
    /**
     * Milliseconds the worker sleeps after each pass, taken from stime; the value 9 also means
     * step mode.
     */
    int speed=100;

    /**
     * Per method, n counts trials and m holds the current denominator or the hit count.
     */
    int n1,n2,n3,n4,m1,m2,m3,m4;
    double v1,v2,v3,v4;
    /**
     * Panel sizes copied in by the panels' paint methods and used by the worker for sampling and
     * drawing.
     */
    int w1,h1,w2,h2,w3,h3,w4,h4,wh3,dx3;
    /**
     * Needle-panel geometry: the middle line, the two parallel lines, half their spacing, and the
     * needle's half-length in pixels.
     */
    int h40,h41,h42,a4,l4;

    int dx=10,dy=10;

    //--- GUI定義 ---
    // ---１．設定パネル
    JPanel pc = new JPanel();
    // ---２．操作パネル
    JPanel ps = new JPanel();
    // ---３．表示パネル(4×8)
    JPanel pc1 = new JPanel();  //計算回数等表示用パネル
    JPanel pc2 = new JPanel();  //グラフ表示用パネル
    JPanel1 pc21 = new JPanel1();  // 級数展開１ 
    JPanel2 pc22 = new JPanel2();  // 級数展開２ 
    JPanel3 pc23 = new JPanel3();  // 内接円 
    JPanel4 pc24 = new JPanel4();  // ２平行線と針 
    JLabel lab10 = new JLabel();
    JLabel lab20 = new JLabel();
    JLabel lab30 = new JLabel();
    JLabel lab40 = new JLabel();
    JCheckBox cb1 = new JCheckBox("級数展開１");
    JLabel  lab11 = new JLabel("総回数 n：");
    JLabel  lab12 = new JLabel("分母 m：");
    JLabel  lab13 = new JLabel("円周率 π：");
    JTextField tf11 = new JTextField();
    JTextField tf12 = new JTextField();
    JTextField tf13 = new JTextField(10);
    JCheckBox cb2 = new JCheckBox("級数展開２");
    JLabel  lab21 = new JLabel("総回数 n：");
    JLabel  lab22 = new JLabel("分母 m：");
    JLabel  lab23 = new JLabel("円周率 π：");
    JTextField tf21 = new JTextField();
    JTextField tf22 = new JTextField();
    JTextField tf23 = new JTextField(10);
    JCheckBox cb3 = new JCheckBox("正方形と内接円");
    JLabel  lab31 = new JLabel("総回数 n：");
    JLabel  lab32 = new JLabel("m(赤)：");
    JLabel  lab33 = new JLabel("円周率 π：");
    JTextField tf31 = new JTextField();
    JTextField tf32 = new JTextField();
    JTextField tf33 = new JTextField(10);
    JCheckBox cb4 = new JCheckBox("２平行線と針");
    JLabel  lab41 = new JLabel("総回数 n：");
    JLabel  lab42 = new JLabel("m(赤)：");
    JLabel  lab43 = new JLabel("円周率 π：");
    JTextField tf41 = new JTextField();
    JTextField tf42 = new JTextField();
    JTextField tf43 = new JTextField(10);
    //---４．操作パネル
    JButton btnS   = new JButton("Start");
    JButton btnC   = new JButton("Clear");
    JLabel labS = new JLabel("  Speed");
    Object itemS[] = {"1回/s","10回/s","100回/s","1000回/s","step実行"};
    /**
     * Parallel to itemS by index. The step entry maps to 9, a value run tests to pause after a
     * single pass.
     */
    int    stime[] = {1000,100,10,1,9};
    JComboBox cmbS = new JComboBox(itemS);

//////////////////////////////////////////////
//      メインメソッド(application用)
//////////////////////////////////////////////
    public static void main(String args[]){
       appletMode=0;
       JFrame frame = new JFrame("円周率πの計算");
       // The "Win" constructor calls init itself, since no applet host will.
       frame.getContentPane().add(new Pi("Win"));
       frame.setSize(800,600);
       frame.setVisible(true);
       frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

//////////////////////////////////////////////
//   コンストラクタ
//////////////////////////////////////////////
    public Pi(){}
    /**
     * The string is ignored; it only selects the constructor that runs init.
     */
    public Pi(String mode){
       init();
    }

//////////////////////////////////////////////
//   アプレットとして : 初期化        
//////////////////////////////////////////////
    public void init(){

       //Panel表示用
       Container c=getContentPane();//getContentPaneを忘れずに
       c.setLayout(new BorderLayout());
       // １．
       pc.setLayout(new GridLayout(2,1));
       // ３．
       pc1.setLayout(new GridLayout(4,8));
       lab11.setHorizontalAlignment(SwingConstants.RIGHT);
       lab12.setHorizontalAlignment(SwingConstants.RIGHT);
       lab13.setHorizontalAlignment(SwingConstants.RIGHT);
       lab21.setHorizontalAlignment(SwingConstants.RIGHT);
       lab22.setHorizontalAlignment(SwingConstants.RIGHT);
       lab23.setHorizontalAlignment(SwingConstants.RIGHT);
       lab31.setHorizontalAlignment(SwingConstants.RIGHT);
       lab32.setHorizontalAlignment(SwingConstants.RIGHT);
       lab33.setHorizontalAlignment(SwingConstants.RIGHT);
       lab41.setHorizontalAlignment(SwingConstants.RIGHT);
       lab42.setHorizontalAlignment(SwingConstants.RIGHT);
       lab43.setHorizontalAlignment(SwingConstants.RIGHT);
       cb1.setBackground(Color.GREEN);
       cb2.setBackground(Color.GREEN);
       cb3.setBackground(Color.GREEN);
       cb4.setBackground(Color.GREEN);
       pc1.add(lab10); pc1.add(cb1); pc1.add(lab20); pc1.add(cb2); 
       pc1.add(lab30); pc1.add(cb3); pc1.add(lab40); pc1.add(cb4); 
       pc1.add(lab11); pc1.add(tf11);
       pc1.add(lab21); pc1.add(tf21); 
       pc1.add(lab31); pc1.add(tf31); 
       pc1.add(lab41); pc1.add(tf41); 
       pc1.add(lab12); pc1.add(tf12);
       pc1.add(lab22); pc1.add(tf22); 
       pc1.add(lab32); pc1.add(tf32); 
       pc1.add(lab42); pc1.add(tf42); 
       pc1.add(lab13); pc1.add(tf13); 
       pc1.add(lab23); pc1.add(tf23); 
       pc1.add(lab33); pc1.add(tf33); 
       pc1.add(lab43); pc1.add(tf43); 
       pc.add(pc1);

       // 4.
       pc2.setLayout(new GridLayout(1,4));
       pc21.setBackground(Color.WHITE);
       pc22.setBackground(Color.WHITE);
       pc23.setBackground(Color.WHITE);
       pc24.setBackground(Color.WHITE);
       pc2.add(pc21); pc2.add(pc22); pc2.add(pc23); pc2.add(pc24);
       pc.add(pc2);
       c.add(pc, BorderLayout.CENTER);
        
       // 操作パネル
       ps.setLayout(new FlowLayout()); 
       ps.add(btnS);
       // Saved before the button is recolored so Clear can restore its original background.
       colBtn=btnS.getBackground();
       ps.add(btnC);
       ps.add(labS);
       ps.add(cmbS);
       c.add(ps, BorderLayout.SOUTH);
       //---リスナーの設定
       //ボタンのリスナー
       ActionListener listener4 = new ActionListener(){
          public void actionPerformed(ActionEvent e){
             Object obj = e.getSource();       
             if(obj == btnS){
                // Only state 0 creates a thread. The other two states just toggle pause on the
                // running worker.
                if(calcMode==0){
                   btnS.setBackground(Color.RED);
                   btnS.setText("Stop");
                   calcMode=1;
                   th = new Thread(pf);
                   th.start();
                }else if(calcMode==1){
                   btnS.setBackground(Color.YELLOW);
                   btnS.setText("Start");
                   calcMode=2;
                }else{ //2:stop
                   btnS.setBackground(Color.RED);
                   btnS.setText("Stop");
                   calcMode=1;
                }
             }else if(obj == btnC){
                btnS.setBackground(colBtn);
                btnS.setText("Start");
                repaint();
                // Called with flg 0, the paint helpers only empty their text fields; repaint
                // redraws the blank panels.
                paint1(0,0,0); paint2(0,0); paint3(0,0,0); paint4(0,0,0,0);
                // Together with calcMode 0, this makes the worker's end-of-pass check break out of
                // its loop.
                th=null;
                calcMode=0;
             }
          }
       };
       // A checkbox event matches neither button, so it does nothing here; the worker reads
       // isSelected on every pass instead.
       cb1.addActionListener(listener4);
       cb2.addActionListener(listener4);
       cb3.addActionListener(listener4);
       cb4.addActionListener(listener4);
       btnS.addActionListener(listener4);
       btnC.addActionListener(listener4);

       //リストのリスナー
       ItemListener listener5 = new ItemListener(){
          public void itemStateChanged(ItemEvent e) {
             if (e.getSource() == cmbS) {
                //--- 選択された項目の選択位置を取得
                int indS = cmbS.getSelectedIndex();
                // For example, "100回/s" is index 2 and gives a 10 ms sleep.
                speed = stime[indS];
             }
          }
       };
       cmbS.addItemListener(listener5);
       // Index 1, ten per second, gives 100 ms, the same as the field's initial value.
       cmbS.setSelectedIndex(1);

       //再描画
       repaint();
    }

//////////////////////////////////////////////
//     paintメソッド
//////////////////////////////////////////////
    public void paint(Graphics g){
       super.paint(g);
    }

//////////////////////////////////////////////
//      スレッドrunの本体
//////////////////////////////////////////////
    public void run(){
        // Each new worker starts every method from zero.
        n4=0; n3=0; n2=0; n1=0; m4=0; m3=0; m2=0; m1=0; 
        v4=0; v3=0; v2=0; v1=0; double sign=1.0; 

        //0.1sec間再描画する
        clearP=1; System.err.println("clearP=1");
        // While clearP is 1 the panels repaint without legend marks, wiping the old samples.
        repaint();
        try{
           Thread.sleep(100);
        }catch(InterruptedException e){}
        clearP=0; System.err.println("clearP=0");

        // The seed comes from the current time, so runs differ.
        rand.setSeed((new Date()).getTime());
        System.err.println("run calMode=" + calcMode);
        // The loop never ends by its condition; only the break at its end stops it.
        for(int i=0;;i++){
           if(calcMode==1){
              if(cb1.isSelected()){
                 // Each term is ±1/(2n−1). After n=3, v1 = 1 − 1/3 + 1/5 ≈ 0.8667, shown as about
                 // 3.4667. The sign flips after drawing, so paint1 shows the sign just used.
                 n1++; m1=2*n1-1;  v1=v1+sign/m1; 
                 tf11.setText("" + n1); tf12.setText("" + m1);  
                 tf13.setText("" + 4.0*v1);
                 paint1(1,m1,sign); sign=-1.0*sign;
              }
              if(cb2.isSelected()){
                 // After n=2, v2 = 1 + 1/4 = 1.25, shown as sqrt(7.5) ≈ 2.7386.
                 n2++; m2=n2; v2=v2+1.0/m2/m2;  
                 tf21.setText("" + n2); tf22.setText("" + m2+"^2");  
                 tf23.setText("" + Math.sqrt(6.0*v2));
                 paint2(1,m2);
              }
              if(cb3.isSelected()){
                 n3++;
                 int flg=1;
                 // A uniform point in a wh3 by wh3 square counts as a hit when it lies strictly
                 // inside the circle at the square's center.
                 double x=rand.nextDouble()*wh3;
                 double y=rand.nextDouble()*wh3;
                 double w=wh3*1.0;
                 if((x-w/2)*(x-w/2)+(y-w/2)*(y-w/2) < (w/2)*(w/2)){
                    m3++; flg=2; 
                 }
                 // Hits over trials approach π/4. For example, 7 hits in 9 trials gives about
                 // 3.111.
                 v3=4.0*m3/n3;
                 tf31.setText("" + n3); tf32.setText("" + m3);  tf33.setText("" + v3);
                 paint3(flg,(int)x,(int)y);
              }
              if(cb4.isSelected()){
                 n4++;
                 int flg=1;
                 //針幅5／針の長さ4
                 double w=w4*1.0;
                 double a=a4*1.0;
                 // a is half the line spacing and l is the needle's half-length, so the needle is
                 // 4/5 of the spacing.
                 double l=4.0*a/5;
                 // The needle center lies in the middle half of the panel width. Its vertical
                 // offset from the middle line lies in [−a, a), and its angle in [0, 180) degrees.
                 double x=rand.nextDouble()*(w/2)+w/4;
                 double y=rand.nextDouble()*(a4*2)-a4;
                 double th=rand.nextDouble()*180.0;
                 // The needle crosses a line only when its vertical half-extent l·sin θ exceeds
                 // the gap a − |y|. Centers with |y| < a − l can never reach a line, because sin θ
                 // is at most 1.
                 if(Math.abs(y)<a-l || l*Math.sin(th*Math.PI/180.0)<=a-Math.abs(y)){
                    //out of area
                 }else{
                    m4++;
                    flg=2;
                 }
                 if(m4>0){
                    // The crossing chance is 2l/(πa), so π ≈ 2l/a · n/m = 1.6·n/m. For example,
                    // 100 drops with 51 crossings gives about 3.137. The guard leaves v4 at 0
                    // until the first crossing.
                    v4=2.0*l/a*n4/m4;
                 }
                 tf41.setText("" + n4); tf42.setText("" + m4);  tf43.setText("" + v4);
                 paint4(flg,(int)x,(int)y,(int)th);
              }
           }
           try{
              Thread.sleep(speed);
           }catch(InterruptedException e){}
           // In step mode, one pass runs, then the worker marks itself paused and polls until
           // Start sets 1 or Clear sets 0.
           if(speed==9){
              btnS.setBackground(Color.YELLOW);
              btnS.setText("Start");
              calcMode=2;
              while(calcMode==2){
                 try{
                    Thread.sleep(10);
                 }catch(InterruptedException e){}
              }
           }
           // Clear sets calcMode to 0 and th to null, and the thread ends here, after its current
           // sleep or step wait, even if Start has already begun a new thread.
           if(calcMode==0 || th!=Thread.currentThread()) break;
        }

    }

//////////////////////////////////////////////
//     画面描画
//////////////////////////////////////////////
    public void paint1(int flg,int m,double sign){
       if(flg==0){
          tf11.setText("");
          tf12.setText("");
          tf13.setText("");
       }else{
          // Draws straight onto the panel from the calling thread. A white fill inside the blue
          // border erases the previous term.
          Graphics g=pc21.getGraphics();
          g.setColor(Color.WHITE);
          g.fillRect(dx+1,dy+1,w1-2*dx-2,h1-2*dy-2);
          g.setColor(Color.RED);
          String sgn="+"; if(sign<0){ sgn="-";}
          // The text starts at the panel's center point.
          g.drawString(sgn+" 1 / " + m,w1/2,h1/2);
          g.dispose();
       }
    }
    public void paint2(int flg,int m){
       if(flg==0){
          tf21.setText("");
          tf22.setText("");
          tf23.setText("");
       }else{
          Graphics g=pc22.getGraphics();
          g.setColor(Color.WHITE);
          g.fillRect(dx+1,dy+1,w2-2*dx-2,h2-2*dy-2);
          g.setColor(Color.RED);
          g.drawString("+ 1 / " + m+"^2",w2/2,h2/2);
          g.dispose();
       }
    }

    public void paint3(int flg,int x,int y){
       if(flg==0){
          tf31.setText("");
          tf32.setText("");
          tf33.setText("");
       }else{
          Graphics g=pc23.getGraphics();
          // flg 1 picks green for a miss and flg 2 picks red for a hit; flg 0 returned earlier.
          g.setColor(colTbl[flg]);
          // Sample coordinates are relative to the square, so they are shifted to its
          // right-aligned top-left corner.
          g.drawRect(x+dx3, y+dy,1,1);
          g.dispose();
       }
    }

    public void paint4(int flg,int x,int y,int th){
       if(flg==0){
          tf41.setText("");
          tf42.setText("");
          tf43.setText("");
       }else{
          Graphics g=pc24.getGraphics();
          g.setColor(colTbl[flg]);
          // The needle is drawn centered at (x, h40 + y) with half-length l4. The vertical term is
          // subtracted because screen y grows downward.
          int dx2=(int)(l4*Math.cos(th*Math.PI/180.0));
          int dy2=(int)(l4*Math.sin(th*Math.PI/180.0));
          g.drawLine(x-dx2,h40+y+dy2,x+dx2,h40+y-dy2);
          g.dispose();
       }
    }

//////////////////////////////////////////////
//     paint用クラス
//////////////////////////////////////////////
    class JPanel1 extends JPanel{
       public JPanel1(){
       }
       public void paint(Graphics g2){
           super.paint(g2);
           // These sizes are stored for the worker and paint1, which draw outside this paint call.
           w1=this.getWidth();
           h1=this.getHeight();
           g2.setColor(Color.BLUE);
           g2.drawRect(dx,dy,w1-2*dx,h1-2*dy);
           g2.drawString("π/4 = 1 - 1/3 + 1/5 - 1/7 ",dx+5,dy+30);
           g2.drawString("             + 1/9 - 1/11 + …",dx+5,dy+45);
       }
    }
    class JPanel2 extends JPanel{
       public JPanel2(){
       }
       public void paint(Graphics g2){
           super.paint(g2);
           w2=this.getWidth();
           h2=this.getHeight();
           g2.setColor(Color.BLUE);
           g2.drawRect(dx,dy,w2-2*dx,h2-2*dy);
           g2.drawString("π^2/6 = 1 + 1/2^2 + 1/3^2 ",dx+5,dy+30);
           g2.drawString("               + 1/4^2 + …",dx+5,dy+45);
       }
    }
    class JPanel3 extends JPanel{
       public JPanel3(){
       }
       public void paint(Graphics g2){
           super.paint(g2);
           w3=this.getWidth();
           h3=this.getHeight();
           // The square side is the width minus margins, or the height minus margins when the
           // panel is wider than tall. dx3 right-aligns it. For example, 200×150 gives wh3 = 130
           // and dx3 = 60.
           wh3=w3-2*dx;
           if(w3>h3){wh3=h3-2*dx;}
           dx3=w3-dx-wh3;
           g2.setColor(Color.BLUE);
           g2.drawRect(dx3,dy,wh3,wh3);
           g2.drawOval(dx3,dy,wh3,wh3);
           // Two legend dots are drawn, a red one inside the circle and a green one outside it,
           // except while run is clearing.
           if(clearP==0){
              g2.setColor(Color.RED);
              g2.drawRect(dx3+wh3*2/3,dy+wh3/3,1,1);
              g2.setColor(Color.GREEN);
              g2.drawRect(dx3+wh3*8/9,dy+wh3/9,1,1);
           }
       }
    }
    class JPanel4 extends JPanel{
       public JPanel4(){
       }
       public void paint(Graphics g2){
           super.paint(g2);
           w4=this.getWidth();
           h4=this.getHeight();
           // The lines sit at one and two thirds of the height. For example, h4 = 300 gives lines
           // at 100 and 200, a4 = 50, l4 = 40 and h40 = 150.
           h40=h4/2;
           h41=h4/3; h42=h4*2/3;
           a4=(h42-h41)/2;
           l4=a4*4/5;
           g2.setColor(Color.BLUE);
           g2.drawLine(dx,h41,w4-2*dx,h41);
           g2.drawLine(dx,h42,w4-2*dx,h42);
           g2.setColor(Color.GRAY);
           g2.drawLine(dx,h40,w4-2*dx,h40);
           if(clearP==0){
              //針幅と針の長さの比を 5：4とする
              g2.setColor(Color.RED);
              // Legend needles, drawn at the 5:4 spacing-to-needle ratio: the red one crosses the
              // upper line and the green one stays between the lines.
              g2.drawLine(w4/2-w4/12,h40-a4/4,      w4/2+w4/12,h40-a4*5/4);
              g2.setColor(Color.GREEN);
              g2.drawLine(w4/2+w4/12,h40-a4/2+dy, w4/2+w4/4,h40+a4/2+dy);
           }
       }
    }
}
